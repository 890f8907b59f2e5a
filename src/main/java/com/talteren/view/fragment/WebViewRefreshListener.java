/*
 * Pull-to-refresh calls the page's reloadXML() function instead of reloading the URL, and records
 * the refresh time.
 */
package com.talteren.view.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.view.webview.xwebview.XWebView;

class WebViewRefreshListener implements PullToRefreshBase.OnRefreshListener<XWebView> {
    final WebViewFragment fragment;

    WebViewRefreshListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<XWebView> refreshView) {
        if (fragment.webView != null) {
            fragment.webView.loadUrl("javascript:reloadXML()");
        }
        // The time is stored even when the web view is gone.
        fragment.lastRefreshTime = System.currentTimeMillis();
    }
}
