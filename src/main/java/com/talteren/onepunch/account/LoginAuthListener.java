/*
 * Receives the social SDK's authorization callbacks for one login attempt and reports each outcome
 * to AccountController through sendMessage with what 2 and a status code. The codes are 11004 for
 * a non-blank uid, 11005 for a blank uid or an error, and 11006 for a cancel. On completion it
 * first records the platform on the controller. After 11004 it asks the controller to fetch the
 * platform user info with the same activity, media and uid.
 */
package com.talteren.onepunch.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.util.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * SDK认证监听对象
 *
 */
class LoginAuthListener implements SocializeListeners.UMAuthListener {

    final AccountController owner;
    final Activity activity;
    final SHARE_MEDIA media;

    LoginAuthListener(AccountController owner, Activity activity, SHARE_MEDIA media) {
        this.owner = owner;
        this.activity = activity;
        this.media = media;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Logger.debug("AccountContoller", "SDK login - onStart");
    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
        Logger.debug("AccountContoller", "SDK login - onComplete :" + bundle.toString());
        this.owner.platform = platform;
        // 获取uid
        String uid = bundle.getString("uid");
        Logger.debug("AccountContoller", "SDK login - onComplete uid:" + uid);

        // A null, empty or whitespace-only uid counts as a failed login, so no user info fetch
        // starts.
        if (uid == null || TextUtils.isEmpty(uid.trim())) {
            this.owner.sendMessage(2, 11005);
            return;
        }

        // Success is reported before the user info fetch begins, so 11004 is sent whatever that
        // fetch later does.
        this.owner.sendMessage(2, 11004);
        //获取用户信息
        this.owner.fetchPlatformUserInfo(this.activity, this.media, uid);
    }

    @Override
    public void onError(SocializeException error, SHARE_MEDIA platform) {
        Logger.debug("AccountContoller", "SDK login - onError");
        this.owner.sendMessage(2, 11005);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Logger.debug("AccountContoller", "SDK login - onCancel");
        this.owner.sendMessage(2, 11006);
    }
}
