/*
 * Volley error callback for the user-info fetch. It logs the error and dispatches a Message with
 * what 100302 and the VolleyError under 1003. It then sends 11030 under 11 through the
 * controller's sendMessage, which takes only a code.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GetUserInfoErrorListener implements Response.ErrorListener {
	final AccountController controller;

	GetUserInfoErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i("AccountContoller", "getUserInfo -- error:" + error);

		Message msg = new Message();
		msg.what = 100302;
		msg.obj = error;
		controller.dispatchMessage(1003, msg);
		controller.sendMessage(11, 11030);
	}
}
