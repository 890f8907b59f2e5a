/*
 * Loads the next subject page when the scroll state changes while the last visible item is within
 * three of the end, provided canLoadMore is set.
 */
package com.talteren.view.activity;

import android.widget.AbsListView;

class SubjectScrollListener implements AbsListView.OnScrollListener {

    final SubjectShoppingActivity activity;

    SubjectScrollListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 20 items, a last visible position of 17 or more qualifies.
        if (view.getLastVisiblePosition() >= (view.getCount() - 3)) {
            if (activity.canLoadMore) {
                activity.requestPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
