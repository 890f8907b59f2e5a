/*
 * Last step of the logout chain. When deleteOauth completes with status 200, it clears the cache
 * of the SSO handler registered under 5658, if there is one. It then clears the controller's
 * platform and calls relogin. Any other status sends 11011 under 3, the same code the logout error
 * path uses.
 */
package com.talteren.onepunch.account;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

class LogoutQQCacheListener implements SocializeListeners.SocializeClientListener {
	final LogoutOauthListener parent;

	LogoutQQCacheListener(LogoutOauthListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
		if (status == 200) {
			// 清除QQ的缓存信息
			UMQQSsoHandler qqHandler = (UMQQSsoHandler) parent.parent.controller.socialService
					.getConfig().getSsoHandler(5658);
			if (qqHandler != null) {
				qqHandler.cleanQQCache();
			}
			parent.parent.controller.platform = null;

			parent.parent.controller.relogin();
		} else {
			parent.parent.controller.sendMessage(3, 11011);
		}
	}
}
