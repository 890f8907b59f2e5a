/*
 * Confirm action of the clear-cache dialog. It starts the background clear through the activity's
 * controller when that controller still exists, and it dismisses the dialog either way.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

import com.talteren.view.dialog.CommonDialog;

class CacheClearConfirmListener implements View.OnClickListener {

	final SettingsActivity activity;
	final CommonDialog dialog;

	CacheClearConfirmListener(SettingsActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (activity.controller != null) {
			activity.controller.startCacheClear();
		}
		dialog.dismiss();
	}
}
