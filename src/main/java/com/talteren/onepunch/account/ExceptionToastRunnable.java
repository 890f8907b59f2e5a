/*
 * Shows the message of an IllegalStateException from PointWallManager.downloadApk as a short
 * toast. It is posted to the main looper because a toast must be created on a looper thread.
 */
package com.talteren.onepunch.account;

import android.widget.Toast;

class ExceptionToastRunnable implements Runnable {
    final PointWallManager owner;
    final IllegalStateException error;

    ExceptionToastRunnable(PointWallManager owner, IllegalStateException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.appContext, this.error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
