/*
 * Volley success callback for a user-info update that only logs the response and dispatches 11012
 * under 4. Unlike the name and icon listeners, it leaves the local UserInfo unchanged.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class UpdateUserInfoSuccessListener implements Response.Listener<JSONObject> {
	final AccountController controller;

	UpdateUserInfoSuccessListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "updateUserInfo -- success:" + response);
		Message msg = new Message();
		msg.what = 11012;
		controller.dispatchMessage(4, msg);
	}
}
