/*
 * Connects the pull-to-refresh gesture on PunchFragment's list to fragment.refresh. The refresh
 * view passed in is ignored.
 */
package com.talteren.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PunchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final PunchFragment fragment;

    PunchRefreshListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refresh();
    }

}
