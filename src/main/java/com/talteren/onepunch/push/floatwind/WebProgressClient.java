/*
 * Turns WebView progress callbacks into the popup's view state, using the activity's shared
 * loadFailed and timedOut flags.
 */
package com.talteren.onepunch.push.floatwind;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.lib.net.NetworkUtils;

class WebProgressClient extends WebChromeClient {
	final MessageFloatActivity activity;

	WebProgressClient(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 percent, if the timeout already fired, this completion is swallowed once and
		// timedOut is cleared. Otherwise the views follow loadFailed, and the pending timeout is
		// cancelled.
		if (newProgress >= 100) {
			// 如果已经超时，则忽略本次回调
			if (activity.timedOut) {
				activity.timedOut = false;
			} else {
				if (!activity.loadFailed) {
					// 如果没有发生过错误，则显示WebView，隐藏进度条
					activity.hideProgress();
					activity.hideNoData();
					activity.showWebView();
				} else {
					// 如果发生了错误，显示错误页面
					activity.showNoData();
					activity.hideProgress();
					activity.hideWebView();
				}
				if (activity.handler != null && activity.timeoutRunnable != null) {
					activity.handler.removeCallbacks(activity.timeoutRunnable);
				}
			}
		} else {
			// 如果断网了，则标记为加载错误
			if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
				activity.loadFailed = true;
			}
		}
	}
}
