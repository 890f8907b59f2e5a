/*
 * Posted as the load timeout. It marks the load as both timed out and failed, then shows the
 * no-data view in place of the WebView and the progress bar.
 */
package com.talteren.onepunch.push.floatwind;

class TimeoutRunnable implements Runnable {
	final MessageFloatActivity activity;

	TimeoutRunnable(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.timedOut = true;
		activity.loadFailed = true;
		activity.hideWebView();
		activity.hideProgress();
		activity.showNoData();
	}
}
