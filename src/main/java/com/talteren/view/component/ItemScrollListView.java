/*
 * Wraps the pull-to-refresh list so that header and footer views go onto the inner ListView. The
 * last header added is remembered for getStickyTop.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list that takes header and footer views and tells how far its header has
 * scrolled, for a sticky title.
 */
public class ItemScrollListView extends PullToRefreshListView {

	private View headerView;

	public ItemScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		// Only one header is tracked. Adding a second header makes it the one getStickyTop
		// measures.
		headerView = view;
		getRefreshableView().addHeaderView(view);
	}

	public void removeHeaderView(View view) {
		if (headerView == view) {
			headerView = null;
		}
		getRefreshableView().removeHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}

	/**
	 * How far the header has scrolled up out of the list, in the header's coordinates: a child of
	 * the header whose top is at or above this value is hidden under the list top. While the
	 * header is not laid out in the list it is all scrolled away (Integer.MAX_VALUE).
	 */
	public int getStickyTop() {
		if (headerView == null || headerView.getParent() != getRefreshableView()) {
			return Integer.MAX_VALUE;
		}
		// A header with top -120 gives 120, so a header child at y 100 is already under the top of
		// the list.
		return -headerView.getTop();
	}
}
