/*
 * Handles the native popup's button. A blank or missing intent URI just closes the popup;
 * otherwise the URI is parsed into an Intent and started from the application context, and the
 * popup stays open.
 */
package com.talteren.onepunch.push.floatwind;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talteren.util.IntentUtils;

import java.net.URISyntaxException;

class OpenLinkClickListener implements View.OnClickListener {
	final MessageFloatActivity activity;

	OpenLinkClickListener(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.windowParams != null) {
			String url = activity.windowParams.getIntentUri();
			if (url == null || TextUtils.isEmpty(url.trim())) {
				activity.finish();
			} else {
				try {
					Intent intent = Intent.parseUri(url, 0);
					// NEW_TASK is needed because the launch uses the application context, not an
					// activity; a malformed URI is only logged.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentUtils.startActivitySafely(activity.getApplicationContext(), intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
