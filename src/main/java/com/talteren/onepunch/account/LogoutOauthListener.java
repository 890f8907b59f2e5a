/*
 * Second step of the logout chain that LogoutSuccessListener starts. When the social client logout
 * completes with status 200, it deletes the stored OAuth for the controller's platform and
 * continues in LogoutQQCacheListener. Any other status sends 11011 under 3.
 */
package com.talteren.onepunch.account;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LogoutOauthListener implements SocializeListeners.SocializeClientListener {

	final LogoutSuccessListener parent;

	LogoutOauthListener(LogoutSuccessListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
		if (status == 200) {
			parent.controller.socialService.deleteOauth(parent.controller.context, parent.controller.platform, new LogoutQQCacheListener(this));
		} else {
			parent.controller.sendMessage(3, 11011);
		}
	}

}
