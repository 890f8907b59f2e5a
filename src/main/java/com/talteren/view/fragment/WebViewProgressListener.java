/*
 * Tracks web view loading for WebViewFragment. When progress reaches 100, it uses the shared
 * loadError and timedOut flags to choose between showing the page and showing the no-data view.
 */
package com.talteren.view.fragment;

import android.webkit.WebView;

import com.base.lib.net.NetworkUtils;
import com.talteren.view.webview.xwebview.XWebView;

class WebViewProgressListener implements XWebView.WebViewListener {

    final WebViewFragment fragment;

    WebViewProgressListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUrlLoading() {
        fragment.loadError = false;
    }

    @Override
    public void onLoadError() {
        fragment.loadError = true;
    }

    @Override
    public void onProgress(WebView view, int progress) {
        if (progress >= 100) {
            if (fragment.pullRefreshWebView != null) {
                fragment.pullRefreshWebView.onRefreshComplete();
            }
            // A finish after the timeout has fired only clears timedOut, leaving the timeout's
            // no-data view in place.
            if (fragment.timedOut) {
                fragment.timedOut = false;
            } else {
                if (!fragment.loadError) {
                    fragment.hideLoading();
                    fragment.hideNoData();
                    fragment.showWebView();
                    fragment.showPullView();
                    if (fragment.injectStyle) {
                        fragment.injectCss();
                    }
                } else {
                    fragment.showNoData();
                    fragment.hideLoading();
                    fragment.hideWebView();
                    fragment.hidePullView();
                    // loadError is reset so that the next finish starts from a clean state.
                    fragment.loadError = false;
                }
                if (fragment.handler != null && fragment.timeoutTask != null) {
                    // A finished load cancels the pending timeout, so the timeout cannot hide the
                    // page afterwards.
                    fragment.handler.removeCallbacks(fragment.timeoutTask);
                }
            }
        } else {
            // Losing the network at any point before 100 marks the load as failed, so the finish
            // shows the no-data view.
            if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.loadError = true;
            }
        }
    }
}
