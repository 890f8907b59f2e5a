/*
 * Click handler that closes the float popup by finishing the activity it was given.
 */
package com.talteren.onepunch.push.floatwind;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final MessageFloatActivity activity;

	CloseClickListener(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
