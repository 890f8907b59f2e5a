package com.talteren.view.webview;

class HideProgressRunnable implements Runnable {

	final ContentWebViewActivity activity;

	HideProgressRunnable(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.actionBar.clearActionViews();

	}
}
