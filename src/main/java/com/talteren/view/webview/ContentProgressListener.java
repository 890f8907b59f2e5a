/*
 * Tracks the content page's load state from XWebView callbacks. Starting a URL clears pageLoaded
 * and loadError, and an error sets loadError. When progress reaches 100, the result is either the
 * page or the no-data view. The flags are shared with the activity and ContentTimeoutRunnable.
 */
package com.talteren.view.webview;

import android.util.Log;
import android.webkit.WebView;

import com.base.lib.net.NetworkUtils;
import com.talteren.view.webview.xwebview.XWebView;

class ContentProgressListener implements XWebView.WebViewListener {

	final ContentWebViewActivity activity;

	ContentProgressListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUrlLoading() {
		activity.pageLoaded = false;
		activity.loadError = false;
	}

	@Override
	public void onLoadError() {
		activity.loadError = true;
	}

	@Override
	public void onProgress(WebView view, int progress) {
		Log.i("ContentWebViewActivity", "onProgressChanged :" + progress);
		if (progress >= 100) {

			// 下拉刷新
			if (activity.pullToRefreshWebView != null) {
				activity.pullToRefreshWebView.onRefreshComplete();
			}
			// The timeout has already shown the no-data view, so this completion only clears the
			// flag and changes no UI.
			if (activity.timedOut) {
				activity.timedOut = false;
			} else {
				if (!activity.loadError) {
					activity.pageLoaded = true;
					activity.hideLoading();
					activity.hideNoDataView();
					if (activity.showTitle) {
						activity.showActionBar();
					} else {
						activity.hideActionBar();
					}
					activity.showWebView();
					if (activity.shouldInjectCss) {
						activity.injectCss();
					}
					activity.updateCloseButtonVisibility();
				} else {
					activity.showNoData();
					activity.hideLoading();
					activity.hideWebView();
					activity.loadError = false;

				}

				// Cancels the pending timeout so it cannot replace a page that has finished
				// loading.
				if (activity.handler != null && activity.timeoutRunnable != null) {
					activity.handler.removeCallbacks(activity.timeoutRunnable);
				}
			}
		} else {
			// 网络不好提示
			// 检查网络
			if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
				// Below 100%, a lost network marks the load as failed, so completion shows the
				// no-data view.
				activity.loadError = true;
			}
		}

	}

}
