package com.talteren.onepunch.push.center;

import android.view.View;

class NoDataClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    NoDataClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike other reloads this does not set loadState, so a pull during this load can start a
        // second one.
        if (activity.pushManager != null) {
            activity.pushManager.loadMessages();
        }
        activity.hideNoData();
        activity.showLoading();
    }
}
