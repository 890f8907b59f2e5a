/*
 * Volley success callback that stores a phone number on the controller's current UserInfo, then
 * dispatches a Message with what 11020 under 7. The response body is only logged.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class BindPhoneNumSuccessListener implements Response.Listener<JSONObject> {
	final AccountController controller;

	final String phoneNum;

	BindPhoneNumSuccessListener(AccountController controller, String phoneNum) {
		this.controller = controller;
		this.phoneNum = phoneNum;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "requestBindPhoneNum -- finish:" + response);
		// The number comes from the constructor, not from the response, so it is exactly the value
		// that was sent.
		controller.getUserInfo().setPhoneNum(phoneNum);

		Message msg = new Message();
		msg.what = 11020;
		controller.dispatchMessage(7, msg);
	}
}
