package com.talteren.view.webview;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;

	ActionClickListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadContent();
	}

}
