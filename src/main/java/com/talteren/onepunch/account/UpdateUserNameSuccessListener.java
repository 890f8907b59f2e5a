/*
 * After a successful name update, writes the name captured at construction into the current
 * UserInfo. It then dispatches 11012 under 4, the same code the icon and info updates use.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class UpdateUserNameSuccessListener implements Response.Listener<JSONObject> {

	final AccountController controller;

	final String newName;

	UpdateUserNameSuccessListener(AccountController controller, String newName) {
		this.controller = controller;
		this.newName = newName;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "updateUserName -- success:" + response);
		controller.getUserInfo().setUserName(newName);

		Message msg = new Message();
		msg.what = 11012;
		controller.dispatchMessage(4, msg);
	}
}
