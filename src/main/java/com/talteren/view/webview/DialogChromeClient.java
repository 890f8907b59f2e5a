/*
 * Turns the dialog web view's progress into UI state. At 100% it makes the root background fully
 * opaque, shows the page or the no-data view depending on loadError, and cancels the pending
 * timeout. If DialogTimeoutRunnable already fired, completion only clears timedOut.
 */
package com.talteren.view.webview;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.lib.net.NetworkUtils;

/**
 * Webview加载进度处理
 * 
 */
class DialogChromeClient extends WebChromeClient {

	final DialogWebViewActivity activity;

	DialogChromeClient(DialogWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		Log.i("DialogWebViewActivity", "onProgressChanged :" + progress);
		if (progress >= 100) {
			activity.rootLayout.getBackground().setAlpha(255);
			if (activity.timedOut) {
				activity.timedOut = false;
			} else {
				if (!activity.loadError) {
					activity.hideProgress();
					activity.hideNoDataView();
					activity.showWebView();

				} else {
					activity.showNoData();
					activity.hideProgress();
					activity.hideWebView();
					// Reset here, so the next load starts without the earlier failure.
					activity.loadError = false;
				}
				// 超时
				if (activity.handler != null && activity.timeoutRunnable != null) {
					activity.handler.removeCallbacks(activity.timeoutRunnable);
				}
			}
		} else {
			// 网络不好提示
			// 检查网络
			if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
				activity.loadError = true;
			}
		}
	}
}
