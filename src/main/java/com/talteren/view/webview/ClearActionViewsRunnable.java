/*
 * Clears the activity's action views when run, reading the actionBar field at that moment rather
 * than at construction.
 */
package com.talteren.view.webview;

class ClearActionViewsRunnable implements Runnable {

	final ContentWebViewActivity activity;

	ClearActionViewsRunnable(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.actionBar.clearActionViews();

	}
}
