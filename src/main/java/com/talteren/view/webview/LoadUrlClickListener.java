/*
 * Loads a fixed URL, given at construction, into the activity's web view on every click.
 */
package com.talteren.view.webview;

import android.view.View;

class LoadUrlClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;
	final String url;

	LoadUrlClickListener(ContentWebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.webView.loadUrl(url);
	}

}
