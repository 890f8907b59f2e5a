/*
 * Scroll callback for the image grid that toggles the floating top bar with the scroll state. On
 * every scroll it labels that bar with the year and month taken of the first visible image.
 */
package com.talteren.imagechoose;

import android.view.View;
import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {

    final ImageChooseActivity activity;

    GridScrollListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //停止滚动时，隐藏顶部悬浮block
            if (activity.topLayout != null) {
                activity.topLayout.setVisibility(View.GONE);
            }
        } else {
            //开始滚动时，显示顶部悬浮block
            if (activity.topLayout != null) {
                activity.topLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.gridAdapter != null && activity.timeTips != null) {
            // Reuses the activity's single Date and yyyy/MM formatter instead of allocating new
            // ones per callback; a null item leaves the label as it was.
            Object item = activity.gridAdapter.getItem(firstVisibleItem);
            if (item != null) {
                long dateTaken = ((ImageInfo) item).getDateTaken();
                activity.date.setTime(dateTaken);
                activity.timeTips.setText(activity.monthFormat.format(activity.date));
            }
        }
    }

}
