/*
 * Volley error callback for login. It logs the error, resets controller.state to 0 and dispatches
 * a Message with what 11002 and the VolleyError under 1.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {
	final AccountController controller;

	LoginErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i("AccountContoller", "requestLogin -- error:" + error);
		// The reset happens before dispatch, so receivers already see state 0.
		controller.state = 0;

		Message msg = new Message();
		msg.what = 11002;
		msg.obj = error;
		controller.dispatchMessage(1, msg);
	}
}
