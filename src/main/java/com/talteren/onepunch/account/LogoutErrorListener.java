/*
 * Volley error callback for logout that logs the error and dispatches a Message with what 11011
 * and the VolleyError under 3. No session state is touched.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogoutErrorListener implements Response.ErrorListener {
	final AccountController controller;

	LogoutErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i("AccountContoller", "requestLogout -- error:" + error);
		Message msg = new Message();
		msg.what = 11011;
		msg.obj = error;
		controller.dispatchMessage(3, msg);
	}
}
