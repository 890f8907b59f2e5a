/*
 * Receives a social platform's user profile and turns it into a credential login on the
 * AccountController. Start and completion are announced as 11007 and 11008 under 2. Nickname and
 * avatar URL are then read with keys chosen by the SHARE_MEDIA platform and passed, with the
 * openId from construction, to loginWithCredentials.
 */
package com.talteren.onepunch.account;

import com.base.util.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class ThirdPartyLoginDataListener implements SocializeListeners.UMDataListener {
	final AccountController controller;

	final SHARE_MEDIA media;

	final String openId;

	ThirdPartyLoginDataListener(AccountController controller, SHARE_MEDIA media, String openId) {
		this.controller = controller;
		this.media = media;
		this.openId = openId;
	}

	@Override
	public void onStart() {
		Logger.debug("AccountContoller", "getUserInfo - onStart");
		controller.sendMessage(2, 11007);
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		Logger.debug("AccountContoller", "getUserInfo - onComplete:"
				+ (info == null ? "null" : info.toString()));
		controller.sendMessage(2, 11008);

		// 按平台取昵称和头像
		int loginType = -1;
		String nickname = null;
		String imageurl = null;
		if (media.equals(SHARE_MEDIA.SINA)) {
			loginType = 2;
			if (info != null) {
				// String.valueOf turns a missing key into the text "null", not a null reference.
				nickname = String.valueOf(info.get("screen_name"));
				imageurl = String.valueOf(info.get("profile_image_url"));
			}
		} else if (media.equals(SHARE_MEDIA.QQ)) {
			loginType = 3;
			if (info != null) {
				nickname = String.valueOf(info.get("screen_name"));
				imageurl = String.valueOf(info.get("profile_image_url"));
			}
		} else if (media.equals(SHARE_MEDIA.WEIXIN)) {
			loginType = 4;
			if (info != null) {
				nickname = String.valueOf(info.get("nickname"));
				imageurl = String.valueOf(info.get("headimgurl"));
			}
		}
		controller.loginWithCredentials(nickname, openId, null, imageurl, loginType);
	}
}
