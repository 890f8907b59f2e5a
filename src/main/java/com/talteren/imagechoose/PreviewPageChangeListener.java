/*
 * Refreshes the preview activity's page information whenever the pager selects a new page; scroll
 * offsets and scroll state changes are ignored.
 */
package com.talteren.imagechoose;

import android.support.v4.view.ViewPager;

class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ImageChoosePreviewActivity activity;
	
	PreviewPageChangeListener(ImageChoosePreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.updatePageInfo();
	}

}
