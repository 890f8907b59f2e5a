/*
 * Leaves edit mode when the done button is tapped; exitEditMode also hides the edit bars and calls
 * selectAll(false) on the adapter.
 */
package com.talteren.onepunch.push.center;

import android.view.View;

class CompleteClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    CompleteClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
    }
}
