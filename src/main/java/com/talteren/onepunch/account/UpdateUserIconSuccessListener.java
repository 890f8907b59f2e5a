/*
 * Applies an avatar update. The avatar string from the response's userwrap object replaces the
 * avatar on the current UserInfo, and a Message with what 11012 is dispatched under 4.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class UpdateUserIconSuccessListener implements Response.Listener<JSONObject> {

	final AccountController controller;

	UpdateUserIconSuccessListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "updateUserIcon -- success:" + response);

		JSONObject user = response.optJSONObject("userwrap");
		// Unlike the name update, the stored value comes from the server response rather than from
		// what was sent.
		String userIcon = user.optString("avatar");
		controller.getUserInfo().setAvatar(userIcon);

		Message msg = new Message();
		msg.what = 11012;
		controller.dispatchMessage(4, msg);
	}

}
