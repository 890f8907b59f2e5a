/*
 * Asks LatestFragment for the next page when the scroll state changes, the last visible row is
 * near the end and fragment.canLoad is set. onScroll does nothing.
 */
package com.talteren.view.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final LatestFragment fragment;

    LoadMoreScrollListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // "Near the end" means within three rows: with 20 rows, any last visible position of 17 or
        // more qualifies. The check runs on every state change.
        if (view.getLastVisiblePosition() >= view.getCount() - 3 && fragment.canLoad) {
            fragment.loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
