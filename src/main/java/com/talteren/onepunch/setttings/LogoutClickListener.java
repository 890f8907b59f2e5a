/*
 * Logout button handler. It builds and shows a confirm dialog with no confirm listener, then
 * attaches a LogoutConfirmListener that holds both this listener and the dialog.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.view.dialog.CommonDialog;

class LogoutClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	LogoutClickListener(SettingsActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setTitleText(R.string.mine_info_activity_loginout_dialog_title)
				.setMessage(R.string.mine_info_activity_loginout_dialog_message)
				.setConfirmText(R.string.confirm)
				.setCancelText(R.string.cancel)
				.setConfirmListener(null).show();
		// Attached after show() because the confirm listener needs the dialog reference; it
		// reaches the activity through this listener's activity field.
		dialog.setConfirmListener(new LogoutConfirmListener(this, dialog));
	}
}
