/*
 * Holds the float activity for share clicks; the activity creates it only when the popup's share
 * bar is shown.
 */
package com.talteren.onepunch.push.floatwind;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final MessageFloatActivity activity;

	ShareClickListener(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.windowParams == null) {

		}
	}

}
