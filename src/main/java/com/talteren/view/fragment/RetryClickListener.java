/*
 * Retries LatestFragment's load on tap, but only when NetworkUtils reports an available network.
 * It shows the progress bar, hides the no-data view and calls reload. Without a network the tap
 * does nothing.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.base.lib.net.NetworkUtils;

class RetryClickListener implements View.OnClickListener {

    final LatestFragment fragment;

    RetryClickListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            // Each view is null-checked separately, so a missing view skips only its own
            // visibility change and reload still runs.
            if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
            if (fragment.noDataView != null) fragment.noDataView.setVisibility(View.GONE);
            fragment.reload();
        }
    }

}
