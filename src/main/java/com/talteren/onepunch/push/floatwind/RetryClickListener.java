/*
 * Retry action of the no-data view. It repeats the web setup in MessageFloatActivity: it clears
 * loadFailed, shows the progress bar, hides the other views, re-arms the timeout and reloads the
 * same content.
 */
package com.talteren.onepunch.push.floatwind;

import android.text.TextUtils;
import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final MessageFloatActivity activity;

	RetryClickListener(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null) {
			activity.loadFailed = false;
			activity.showProgress();
			activity.hideNoData();
			activity.hideWebView();
			// The timeout is re-armed only while the handler and the runnable still exist; 30000L
			// mirrors timeoutMillis in the activity.
			if (activity.handler != null && activity.timeoutRunnable != null) {
				activity.handler.removeCallbacks(activity.timeoutRunnable);
				activity.handler.postDelayed(activity.timeoutRunnable, 30000L);
			}
			// Same content choice as initViews: inline HTML unless it is blank, otherwise the URL.
			String data = activity.windowParams.getHtmlContent();
			if (null == data || TextUtils.isEmpty(data.trim())) {
				activity.webView.loadUrl(activity.windowParams.getHtmlUrl());
			} else {
				activity.webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
			}
		}
	}
}
