/*
 * Runs when the dialog page takes too long to load. It sets timedOut and loadError, hides the
 * progress and the web view, and shows the no-data view.
 */
package com.talteren.view.webview;

import android.util.Log;

/** 
 * 请求超时显示超时提示
 * 
 */
class DialogTimeoutRunnable implements Runnable {

	final DialogWebViewActivity activity;

	DialogTimeoutRunnable(DialogWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.i("DialogWebViewActivity", "mTimeoutRunnable 超时");
		activity.timedOut = true;
		activity.loadError = true;
		// 超时
		activity.hideWebView();
		activity.hideProgress();
		activity.showNoData();
	}
}
