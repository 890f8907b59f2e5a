/*
 * Runs when the content page takes too long to load. It sets timedOut and loadError, ends any
 * pull-to-refresh, and shows the no-data view in place of the web view.
 */
package com.talteren.view.webview;

import android.util.Log;

/**
 * 请求超时显示超时提示
 * 
 */
class ContentTimeoutRunnable implements Runnable {

	final ContentWebViewActivity activity;

	ContentTimeoutRunnable(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.i("ContentWebViewActivity", "mTimeoutRunnable 超时");
		activity.timedOut = true;
		activity.loadError = true;

		// 下拉刷新
		if (activity.pullToRefreshWebView != null) {
			activity.pullToRefreshWebView.onRefreshComplete();
		}

		// 超时
		activity.hideWebView();
		activity.hideLoading();
		activity.showNoData();
	}
}
