/*
 * Pull-to-refresh handler: while a load is pending (loadState not 0) it only ends the refresh
 * animation; otherwise it marks a load pending and asks the push manager to reload messages.
 */
package com.talteren.onepunch.push.center;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final PushCenterActivity activity;

    RefreshListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.loadState != 0) {
            if (activity.listView != null) {
                activity.listView.onRefreshComplete();
            }
        } else {
            if (activity.pushManager != null) {
                activity.loadState = 1;
                activity.pushManager.loadMessages();
            }
        }
    }
}
