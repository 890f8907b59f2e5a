/*
 * Makes the activity's action bar visible when run, reading the actionBar field only at that
 * moment.
 */
package com.talteren.view.webview;

import android.view.View;

class ShowActionBarRunnable implements Runnable {

	final ContentWebViewActivity activity;

	ShowActionBarRunnable(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.actionBar.setVisibility(View.VISIBLE);
	}
}
