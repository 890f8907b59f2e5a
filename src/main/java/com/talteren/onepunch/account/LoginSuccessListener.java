/*
 * Applies a login response to the AccountController. It resets state to 0, takes the access token
 * and a new UserInfo from userwrap, stores the login type and queues the attach listener via
 * postRunnable. It then dispatches 11001 under 1. A response without userwrap sends 11002 instead
 * and changes nothing besides state.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.talteren.onepunch.bean.UserInfo;

import org.json.JSONObject;

class LoginSuccessListener implements Response.Listener<JSONObject> {
	
	final AccountController controller;

	LoginSuccessListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "requestLogin -- return:" + response);

		controller.state = 0;

		JSONObject user = response.optJSONObject("userwrap");
		if (user == null) {
			controller.sendMessage(1, 11002);
			return;
		}

		String token = user.optString("access_token");
		if (token != null) {
			controller.setToken(token);
		}

		UserInfo userInfo = new UserInfo();
		userInfo.parseJson(user);

		controller.setUserInfo(userInfo);

		boolean shouldmodifyname = response.optBoolean("shouldmodifyname");
		int logintype = response.optInt("logintype");
		controller.setLoginType(logintype);
		controller.postRunnable(new LoginAttachRunnable(this));
		Message msg = new Message();
		msg.what = 11001;
		// A missing shouldmodifyname reads as false through optBoolean, so arg1 is 0 in that case.
		msg.arg1 = shouldmodifyname ? 1 : 0;
		controller.dispatchMessage(1, msg);
	}
}
