/*
 * Volley error callback for the verify-code request. It logs through Logger and dispatches a
 * Message with what 11027 and the VolleyError under 10.
 */
package com.talteren.onepunch.account;

import android.os.Message;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class VerifyCodeErrorListener implements Response.ErrorListener {
	final AccountController controller;

	VerifyCodeErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("AccountContoller", "requestVerifyCode -- error:" + error);
		Message msg = new Message();
		msg.what = 11027;
		msg.obj = error;
		controller.dispatchMessage(10, msg);
	}
}
