/*
 * First reaction to a successful logout request. For login type 1 the controller calls relogin at
 * once. Every other login type first logs out of the social service, then continues through
 * LogoutOauthListener and LogoutQQCacheListener before relogin.
 */
package com.talteren.onepunch.account;

import android.util.Log;

import com.base.util.log.Logger;
import com.android.volley.Response;

import org.json.JSONObject;

class LogoutSuccessListener implements Response.Listener<JSONObject> {
	final AccountController controller;

	LogoutSuccessListener(AccountController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("AccountContoller", "requestLogout -- success:" + response);
		Logger.debug("AccountContoller", "loginType:" + controller.getLoginType());
		if (controller.getLoginType() == 1) {
			controller.relogin();
		} else {
			controller.socialService.loginout(controller.context, new LogoutOauthListener(this));
		}
	}
}
