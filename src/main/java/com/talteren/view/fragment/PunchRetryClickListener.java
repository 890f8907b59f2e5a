/*
 * Retries PunchFragment's loading from its no-data view, but only while a network is available.
 * Without a network, a click does nothing.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.base.lib.net.NetworkUtils;

class PunchRetryClickListener implements View.OnClickListener {

    final PunchFragment fragment;

    PunchRetryClickListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            // The progress is shown and the no-data view hidden before refresh starts. Either step
            // is skipped if its view is null.
            if (fragment.loadingProgress != null) {
                fragment.loadingProgress.setVisibility(View.VISIBLE);
            }
            if (fragment.noDataView != null) {
                fragment.noDataView.setVisibility(View.GONE);
            }
            fragment.refresh();
        }
    }
}
