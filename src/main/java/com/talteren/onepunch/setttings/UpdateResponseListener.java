/*
 * Receives the result of the update check that SettingsActivity started. It dismisses the progress
 * dialog, shows the update dialog or a toast for the status, and then unregisters itself from
 * UmengUpdateAgent.
 */
package com.talteren.onepunch.setttings;

import android.content.Context;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
	final SettingsActivity activity;
	final Context context;

	UpdateResponseListener(SettingsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onUpdateReturned(int i, UpdateResponse response) {
		activity.dismissProgressDialog();
		// Status 1, 2 and 3 show the no-update, no-wifi and timeout toasts; any other status shows
		// nothing, but the progress dialog has already been dismissed.
		switch (i) {
			case 0: // 有更新
				UmengUpdateAgent.showUpdateDialog(context, response);
				break;
			case 1:
				Toast.makeText(context, R.string.check_update_result_no_update, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, R.string.check_update_result_no_wifi, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, R.string.check_update_result_timeout, Toast.LENGTH_SHORT).show();
				break;
		}
		// Cleared after every result, so a later update check must set a new listener, as
		// checkUpdate does.
		UmengUpdateAgent.setUpdateListener(null);
	}
}
