/*
 * Pull-to-refresh listener for the subject product list that calls reloadData on the activity for
 * every pull; the refresh view passed in is not used.
 */
package com.talteren.view.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SubjectRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final SubjectShoppingActivity activity;

    SubjectRefreshListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        activity.reloadData();
    }
}
