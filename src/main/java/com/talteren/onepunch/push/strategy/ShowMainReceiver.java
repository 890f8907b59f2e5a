/*
 * Broadcast receiver that lets the ShowMainHandler's pending message go when the main screen is
 * showing, then unregisters itself.
 */
package com.talteren.onepunch.push.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits for the main screen to start showing, then lets the pending operate-8 message go and
 * unregisters itself.
 */
class ShowMainReceiver extends BroadcastReceiver {

    final ShowMainHandler handler;

    ShowMainReceiver(ShowMainHandler h) {
        handler = h;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives with no pending message is ignored and the receiver stays
        // registered.
        if (handler.pendingMessage != null) {
            handler.onShowReady();
            handler.unregisterShowReceiver();
        }
    }
}
