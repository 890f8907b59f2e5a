/*
 * Parses the verify-code response into a RewardInfo and sets its codeType to the type given at
 * construction. It then dispatches the RewardInfo as obj of a Message with what 11026 under 10.
 */
package com.talteren.onepunch.account;

import android.os.Message;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.RewardInfo;

import org.json.JSONObject;

class VerifyCodeSuccessListener implements Response.Listener<JSONObject> {
	final AccountController controller;

	final int type;

	VerifyCodeSuccessListener(AccountController controller, int type) {
		this.controller = controller;
		this.type = type;
	}

	@Override
	public void onResponse(JSONObject response) {
		Logger.debug("AccountContoller", "requestVerifyCode -- finish:" + response);
		RewardInfo info = JsonInjectUtils.parseObject(RewardInfo.class, response);
		// The type is taken from the constructor argument, not from the response, so it matches
		// the type the request was sent with.
		info.codeType = type;
		Message msg = new Message();
		msg.what = 11026;
		msg.obj = info;
		controller.dispatchMessage(10, msg);
	}
}
