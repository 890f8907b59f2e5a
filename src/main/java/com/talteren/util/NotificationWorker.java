/*
 * Runnable that blocks its thread for five seconds and then cancels one notification, found by the
 * app name string as tag and a fixed id. It needs its own thread, since run sleeps.
 */
package com.talteren.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Takes the notice posted by {@link IntentUtils#showNotification} away again after a while.
 */
public class NotificationWorker implements Runnable {

    private static final long SHOW_TIME = 5000;

    private final NotificationManager manager;

    private final Context context;

    public NotificationWorker(NotificationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the wait ends the run without cancelling, so the notice stays.
            Thread.sleep(SHOW_TIME);
        } catch (InterruptedException e) {
            return;
        }
        // NotificationManager.cancel only removes a notice posted with the same tag and id.
        manager.cancel(context.getString(com.talteren.onepunch.R.string.app_name), 65670);
    }
}
