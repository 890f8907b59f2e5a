/*
 * Volley error callback that logs the failure and forwards the VolleyError in a Message with what
 * 11021 through AccountController.dispatchMessage under 7. No account state is changed on this
 * path.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BindPhoneNumErrorListener implements Response.ErrorListener {
	final AccountController controller;

	BindPhoneNumErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i("AccountContoller", "requestBindPhoneNum -- error:" + error);
		Message msg = new Message();
		msg.what = 11021;
		msg.obj = error;
		controller.dispatchMessage(7, msg);
	}
}
