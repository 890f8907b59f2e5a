/*
 * Only dismisses the dialog it is attached to; the activity reference it keeps is never read.
 */
package com.talteren.view.activity;

import android.content.DialogInterface;

class VerifyLoginDismissListener implements DialogInterface.OnClickListener {
	final VerifyLoginActivity activity;

	VerifyLoginDismissListener(VerifyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
