/*
 * Banner ViewPager whose page index wraps around the adapter count. startAutoScroll posts
 * AutoScrollRunnable after a delay and stopAutoScroll removes it, both on the view's own message
 * queue.
 */
package com.talteren.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that moves on to the next page every few seconds and wraps from the last page back
 * to the first.
 */
public class AutoScrollLoopViewPager extends ViewPager {

	/**
	 * Delay in milliseconds between scheduling and the next page move.
	 */
	private static final long SCROLL_INTERVAL = 4000;

	private final Runnable scrollTask = new AutoScrollRunnable(this);

	public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		// With 5 pages, item 5 becomes 0 and item 7 becomes 2. With no adapter or no pages, the
		// item passes through unchanged.
		super.setCurrentItem(count > 0 ? item % count : item, smoothScroll);
	}

	/** Schedules the next page; a pager with one page or none does not scroll. */
	public void startAutoScroll() {
		// Removing first means repeated calls leave one pending task rather than several stacked
		// ones.
		removeCallbacks(scrollTask);
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			postDelayed(scrollTask, SCROLL_INTERVAL);
		}
	}

	public void stopAutoScroll() {
		removeCallbacks(scrollTask);
	}
}
