/*
 * Runs 30 seconds after a reload unless it is removed first. It marks the load as timed out and
 * failed, ends any refresh, and shows the no-data view.
 */
package com.talteren.view.fragment;

class WebViewTimeoutTask implements Runnable {

    final WebViewFragment fragment;

    WebViewTimeoutTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // timedOut makes the next page finish leave this no-data state alone.
        fragment.timedOut = true;
        fragment.loadError = true;
        if (fragment.pullRefreshWebView != null) {
            fragment.pullRefreshWebView.onRefreshComplete();
        }
        fragment.hideWebView();
        fragment.hideLoading();
        fragment.showNoData();
    }
}
