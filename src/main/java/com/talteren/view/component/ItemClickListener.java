/*
 * Click listener for the winners ticker. When the ScrollingTextView has a current item, the tap is
 * reported to AnalyticsEvents as a winner-scroll event; otherwise the tap does nothing.
 */
package com.talteren.view.component;

import android.view.View;

import com.talteren.onepunch.analytics.AnalyticsEvents;

/**
 * A tap on the winners ticker is counted as a winner-scroll click while an item is shown.
 */
class ItemClickListener implements View.OnClickListener {

    final ScrollingTextView textView;

    ItemClickListener(ScrollingTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (textView.getCurrentItem() != null) {
            AnalyticsEvents.trackGambleWinnerScroll(v.getContext());
        }
    }

}
