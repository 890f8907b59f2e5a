/*
 * Connects the pull-to-refresh gesture to LatestFragment.reload. The refreshView argument is not
 * read, so every pull reloads the stored fragment.
 */
package com.talteren.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final LatestFragment fragment;

    PullRefreshListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reload();
    }
}
