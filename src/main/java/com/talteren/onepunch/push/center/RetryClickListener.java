/*
 * Click handler for the empty view's refresh control; onRetryClick decides between showing
 * existing rows and reloading.
 */
package com.talteren.onepunch.push.center;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    RetryClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetryClick();
    }
}
