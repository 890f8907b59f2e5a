/*
 * Volley error listener for the user name update: it logs and forwards what 11013 with the
 * VolleyError through dispatchMessage with 4, the same message the icon update sends on failure.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdateUserNameErrorListener implements Response.ErrorListener {
	final AccountController controller;

	UpdateUserNameErrorListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i("AccountContoller", "updateUserInfo -- error:" + error);

		Message msg = new Message();
		msg.what = 11013;
		msg.obj = error;
		controller.dispatchMessage(4, msg);
	}
}
