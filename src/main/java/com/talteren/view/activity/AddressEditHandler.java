/*
 * Turns address controller results posted to the edit screen into UI steps. Each handled code
 * first drops the progress dialog; the first group then closes the editor, and the second shows
 * the error carried in msg.obj.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.base.net.ErrorToaster;

class AddressEditHandler extends Handler {
	final AddressEditActivity activity;

	AddressEditHandler(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100201:
			case 100203:
			case 100207:
				activity.dismissProgressDialog();
				activity.finish();

				break;
			case 100202:
			case 100204:
			case 100208:
				activity.dismissProgressDialog();
				ErrorToaster.showError(activity.getApplicationContext(), msg.obj);

				break;
			default:
				break;
		}

	}
}
