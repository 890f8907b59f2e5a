/*
 * Reacts to PunchFragment's list scrolling. It pauses or resumes the header's auto-scroll, loads
 * the current tag's next page near the list end, and updates the title visibility on every scroll.
 */
package com.talteren.view.fragment;

import android.widget.AbsListView;

import com.talteren.onepunch.bean.WorthTagBean;

class PunchScrollListener implements AbsListView.OnScrollListener {

    final PunchFragment fragment;

    PunchScrollListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-scroll is managed only with more than one header page. It stops once the last
        // visible position reaches 2 and restarts when the list is back above that.
        if (fragment.headerView != null && fragment.headerView.getPageCount() > 1) {
            if (view.getLastVisiblePosition() >= 2) {
                fragment.headerView.stopAutoScroll();
            } else {
                fragment.headerView.startAutoScroll();
            }
        }
        // Load the next page when close to the end of the list
        if (view.getLastVisiblePosition() >= view.getCount() - 3 && fragment.reloadPending) {
            // With 20 rows, loading starts when the last visible position is 17 or more. This
            // check runs only when the scroll state changes, and a tag whose checked flag is set
            // is skipped.
            WorthTagBean mTag = fragment.getCurrentTag();
            if (mTag != null && mTag.hasNextPage() && !mTag.checked) {
                fragment.loadTagData(mTag);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.updateTitleVisibility();
    }

}
