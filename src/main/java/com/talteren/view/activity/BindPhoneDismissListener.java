/*
 * On a button press, closes the dialog it is attached to; the activity it holds is never read.
 */
package com.talteren.view.activity;

import android.content.DialogInterface;

class BindPhoneDismissListener implements DialogInterface.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneDismissListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
