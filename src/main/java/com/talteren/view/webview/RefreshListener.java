/*
 * On pull-to-refresh, calls the page's own reloadXML JavaScript function instead of reloading the
 * URL. ContentProgressListener or ContentTimeoutRunnable later ends the refresh.
 */
package com.talteren.view.webview;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.view.webview.xwebview.XWebView;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<XWebView> {

	final ContentWebViewActivity activity;

	RefreshListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<XWebView> refreshView) {
		if (activity.webView != null) {
			activity.webView.loadUrl("javascript:reloadXML()");
		}

	}

}
