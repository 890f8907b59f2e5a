/*
 * Handler for the result of the user-name update: on success it closes the progress dialog, toasts
 * and finishes the activity; on failure it closes the dialog and shows the error.
 */
package com.talteren.onepunch.setttings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.ErrorToaster;

/**
 * Result of the name update (account key 4): 11012 closes the editor, 11013 shows the error.
 */
class UserNameHandler extends Handler {
	final UserNameEditActivity activity;

	UserNameHandler(UserNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results that arrive after the activity is destroyed are dropped, so no dialog or toast
		// touches it.
		if (activity.destroyed) {
			return;
		}
		switch (msg.what) {
			case 11012:
				activity.dismissProgressDialog();
				Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_update_success, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 11013:
				activity.dismissProgressDialog();
				ErrorToaster.showError(activity.getApplicationContext(), msg.obj);
				break;
			default:
				break;
		}
	}
}
