/*
 * Confirms logout: it dismisses the dialog, shows the activity's progress dialog and asks
 * AccountController to log out. SettingsHandler's logout success and failure cases later dismiss
 * that progress dialog.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

import com.talteren.onepunch.account.AccountController;
import com.talteren.view.dialog.CommonDialog;

class LogoutConfirmListener implements View.OnClickListener {
	final LogoutClickListener listener;
	final CommonDialog dialog;

	LogoutConfirmListener(LogoutClickListener listener, CommonDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listener.activity.showProgressDialog();
		AccountController.getInstance().requestLogout();
	}
}
