/*
 * Handles the close and back buttons by view id. Close always finishes the activity. Back steps
 * through the web view's history and finishes only when no history is left.
 */
package com.talteren.view.webview;

import android.view.View;

import com.talteren.onepunch.R;

class NavClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;

	NavClickListener(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outter_webview_close_bt:
			activity.finish();
			break;
		case R.id.outter_webview_back_bt:
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
				activity.updateCloseButtonVisibility();
			} else {
				activity.finish();
			}
			break;
		}
	}

}
