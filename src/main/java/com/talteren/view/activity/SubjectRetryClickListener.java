package com.talteren.view.activity;

import android.view.View;

import com.base.lib.net.NetworkUtils;

/**
 * Retry click reloads only when a network is available, and otherwise does nothing at all.
 */
class SubjectRetryClickListener implements View.OnClickListener {

    final SubjectShoppingActivity activity;

    SubjectRetryClickListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Shows the spinner and hides the empty view before reloading. Either view may be
            // null.
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            if (activity.noDataView != null) {
                activity.noDataView.setVisibility(View.GONE);
            }
            activity.reloadData();
        }
    }
}
