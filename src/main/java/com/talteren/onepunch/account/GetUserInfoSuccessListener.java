/*
 * Turns a user-info response into controller state and notifications. If a userwrap object is
 * present, it becomes a new UserInfo filled from that object and from the top-level response.
 * Otherwise the controller's user info is cleared. The loginactivity object is parsed into a
 * KeyValueBean as extra info. The result is then dispatched under 1003, and 11029 is sent under
 * 11.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.KeyValueBean;
import com.talteren.onepunch.bean.UserInfo;

import org.json.JSONObject;

class GetUserInfoSuccessListener implements Response.Listener<JSONObject> {
	final AccountController controller;

	GetUserInfoSuccessListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "getUserInfo -- success:" + response);
		UserInfo userInfo = null;
		JSONObject user = response.optJSONObject("userwrap");
		if (user != null) {
			userInfo = new UserInfo();
			userInfo.parseJson(user);
			userInfo.readExtraJson(response);
			controller.setUserInfo(userInfo);
		} else {
			controller.setUserInfo(null);
		}
		KeyValueBean extraInfo = JsonInjectUtils.parseObject(KeyValueBean.class, response.optJSONObject("loginactivity"));
		controller.setExtraInfo(extraInfo);
		Message msg = new Message();
		msg.what = 100301;
		// obj is null when userwrap was missing, matching the cleared controller state.
		msg.obj = userInfo;
		controller.dispatchMessage(1003, msg);
		controller.sendMessage(11, 11029);
	}
}
