package com.talteren.view.webview;

import android.view.View;

class ShowProgressRunnable implements Runnable {

	final ContentWebViewActivity activity;

	ShowProgressRunnable(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.actionBar.setVisibility(View.VISIBLE);
	}
}
