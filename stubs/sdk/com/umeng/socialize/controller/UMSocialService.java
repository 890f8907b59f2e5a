// Stand-in for the Umeng socialize SDK's UMSocialService (sign-in and sharing): an authorisation is cancelled unless a
// test granted it with grantNextAuth; the granted user is then what getPlatformInfo delivers. A share is cancelled
// unless a test granted it with grantNextShare; nothing leaves the device, the share is only logged.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private static final int STATUS_OK = 200;
    /** Any status but 200: the platform has not been authorised. */
    private static final int STATUS_NOT_AUTHORISED = 40002;
    /** A share that was not sent. */
    private static final int STATUS_CANCELLED = 40000;

    private static final Map<SHARE_MEDIA, String[]> grants = new HashMap<SHARE_MEDIA, String[]>();
    private static final Set<SHARE_MEDIA> shareGrants = EnumSet.noneOf(SHARE_MEDIA.class);

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    /** platform -> {uid, nickname, avatar url} of the user it was authorised as */
    private final Map<SHARE_MEDIA, String[]> authorised = new HashMap<SHARE_MEDIA, String[]>();
    private BaseShareContent shareMedia;

    public UMSocialService() {
    }

    /** Test only: the next authorisation on this platform is granted as this user. */
    public static void grantNextAuth(SHARE_MEDIA platform, String uid, String nickname, String avatarUrl) {
        synchronized (grants) {
            grants.put(platform, new String[] {uid, nickname, avatarUrl});
        }
    }

    /** Test only: the next share to this platform is sent. */
    public static void grantNextShare(SHARE_MEDIA platform) {
        synchronized (shareGrants) {
            shareGrants.add(platform);
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Unlike the Umeng SDK, which opens the platform's sign-in and answers later, this stub calls
     * onStart and then onComplete or onCancel at once, on the caller's thread, and never calls
     * onError.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String[] user;
        synchronized (grants) {
            user = grants.remove(platform);
        }
        if (user == null) {
            listener.onCancel(platform);
            return;
        }
        synchronized (authorised) {
            authorised.put(platform, user);
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", user[0]);
        listener.onComplete(bundle, platform);
    }

    /**
     * Only a name and an avatar are filled in; the Umeng SDK's map carries more of the profile,
     * and it also answers later rather than on the caller's thread.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        String[] user;
        synchronized (authorised) {
            user = authorised.get(platform);
        }
        if (user == null) {
            listener.onComplete(STATUS_NOT_AUTHORISED, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            info.put("nickname", user[1]);
            info.put("headimgurl", user[2]);
        } else {
            info.put("screen_name", user[1]);
            info.put("profile_image_url", user[2]);
        }
        listener.onComplete(STATUS_OK, info);
    }

    public void loginout(Context context, SocializeClientListener listener) {
        listener.onStart();
        synchronized (authorised) {
            authorised.clear();
        }
        listener.onComplete(STATUS_OK, entity);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
        listener.onStart();
        synchronized (authorised) {
            authorised.remove(platform);
        }
        listener.onComplete(STATUS_OK, entity);
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        boolean granted;
        synchronized (shareGrants) {
            granted = shareGrants.remove(platform);
        }
        BaseShareContent content = shareMedia;
        boolean sent = granted && content != null;
        Log.i("UMSocialService", "share to " + platform + ": "
                + (content == null ? "no content" : content.getTitle() + " " + content.getTargetUrl() + " "
                + content.getShareImage() + " " + content.getShareContent())
                + (sent ? " sent" : " cancelled"));
        listener.onComplete(platform, sent ? STATUS_OK : STATUS_CANCELLED, entity);
    }
}
