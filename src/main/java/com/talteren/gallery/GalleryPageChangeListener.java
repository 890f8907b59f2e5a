/*
 * Refreshes the full-screen pager's position label by calling the activity's updateIndex whenever
 * a new page is selected.
 */
package com.talteren.gallery;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final CompFullScreenViewActivity activity;

    GalleryPageChangeListener(CompFullScreenViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateIndex();
    }

}
