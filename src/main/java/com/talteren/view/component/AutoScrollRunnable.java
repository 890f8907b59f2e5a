/*
 * Moves the pager to the next page with animation, then calls startAutoScroll on that pager again.
 */
package com.talteren.view.component;

class AutoScrollRunnable implements Runnable {

	final AutoScrollLoopViewPager pager;

	AutoScrollRunnable(AutoScrollLoopViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		if (pager != null) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
		pager.startAutoScroll();
	}
}
