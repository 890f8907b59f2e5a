/*
 * Passes a fixed target string, given at construction, to LaunchHelper.launchUrl with the activity
 * as context on every click.
 */
package com.talteren.view.webview;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class TargetClickListener implements View.OnClickListener {

	final ContentWebViewActivity activity;
	final String target;

	TargetClickListener(ContentWebViewActivity activity, String target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		LaunchHelper.launchUrl(activity, target);
	}

}
