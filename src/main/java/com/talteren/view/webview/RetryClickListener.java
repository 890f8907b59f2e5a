/*
 * A click on any view this listener is set on reloads the activity's content through loadContent.
 */
package com.talteren.view.webview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;

	RetryClickListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadContent();
	}

}
