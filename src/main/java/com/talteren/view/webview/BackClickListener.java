/*
 * Sends a click on the attached view to the activity's onBackPressed, so an on-screen button acts
 * like the system back key.
 */
package com.talteren.view.webview;

import android.view.View;

/**
 * 
 * 返回按钮事件处理
 */
class BackClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;

	BackClickListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();

	}

}
