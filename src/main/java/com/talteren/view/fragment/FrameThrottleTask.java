/*
 * Loops forever under fragment.countLock. While fragment.counting is true, it posts a
 * PostUpdateTask to the fragment's handler at most once per 17 ms. While counting is false, it
 * waits on the lock with no timeout, so another thread must call notify on countLock to restart
 * ticking. The loop ends only through interruption, which is logged.
 */
package com.talteren.view.fragment;

import com.base.util.log.Logger;

class FrameThrottleTask implements Runnable {

    final LatestFragment fragment;

    /**
     * Time of the last posted tick, read later by PostUpdateTask. It starts at 0, so the first
     * check always passes.
     */
    long lastFrameTime;

    FrameThrottleTask(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            synchronized (fragment.countLock) {
                while (true) {
                    if (fragment.counting) {
                        long time = System.currentTimeMillis();
                        long diff = time - lastFrameTime;

                        if (diff >= 17) {
                            // max 60fps
                            lastFrameTime = time;
                            fragment.handler.post(new PostUpdateTask(this));
                        } else {
                            // sleeping is true only during this short timed wait, never during the
                            // untimed wait below.
                            fragment.sleeping = true;
                            // Sleeps only the rest of the 17 ms window: for example, diff 5 gives
                            // a 12 ms wait. Waiting releases the lock for resumeCounting.
                            fragment.countLock.wait(17 - diff);
                            fragment.sleeping = false;
                        }
                    } else {
                        Logger.debug("LatestFragment", "before wait");
                        // Blocks until countLock is notified or the thread is interrupted.
                        fragment.countLock.wait();
                        Logger.debug("LatestFragment", "after wait(notifyed)");
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger.warn("LatestFragment", "count down thread destroyed");
        }

    }

}
