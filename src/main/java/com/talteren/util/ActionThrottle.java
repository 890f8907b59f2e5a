/*
 * Lets an action through at most once per interval, either on one shared clock (tryAcquire with no
 * arguments) or per key. The keyed variant only checks and never records, so the caller marks a
 * key with markKey once the action has run. Every method is synchronized on the instance, so the
 * shared time and the key map are read and written under one lock.
 */
package com.talteren.util;

import java.util.HashMap;

/**
 * Lets an action through at most once per interval.
 */
public class ActionThrottle {

    /**
     * Milliseconds, matching the System.currentTimeMillis values compared against it.
     */
    private static final long DEFAULT_INTERVAL = 1000;

    private final long interval;

    /**
     * Zero means nothing has passed yet, so the first tryAcquire always succeeds.
     */
    private long lastTime;

    /**
     * A key gets its time only through markKey.
     */
    private final HashMap<String, Long> keyTimes = new HashMap<String, Long>();

    public ActionThrottle() {
        this(DEFAULT_INTERVAL);
    }

    public ActionThrottle(long interval) {
        this.interval = interval;
    }

    /**
     * True, and the time is marked, when the interval has passed since the last pass.
     */
    public synchronized boolean tryAcquire() {
        long now = System.currentTimeMillis();
        // With interval 1000 and a pass at time t, a call at t+999 returns false and a call at
        // t+1000 passes and becomes the new mark.
        if (lastTime != 0 && now - lastTime < interval) {
            return false;
        }
        lastTime = now;
        return true;
    }

    /**
     * True when the interval has passed since the key was last marked; always true when
     * bypass is set.
     */
    public synchronized boolean tryAcquire(String key, boolean bypass) {
        Long last = keyTimes.get(key);
        // A key never marked has no entry and passes, and reading it records nothing.
        return bypass || last == null || System.currentTimeMillis() - last >= interval;
    }

    public synchronized void markKey(String key) {
        keyTimes.put(key, System.currentTimeMillis());
    }
}
