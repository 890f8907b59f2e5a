/*
 * Keeps two Umeng social services, each created lazily once: one for sign-in, which is given the
 * WeChat or QQ SSO handler before a login, and one for sharing. The postShare overloads build the
 * share content, from fields or from page JSON, and return an unshown SharePanel for it.
 */
package com.talteren.onepunch.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Umeng social services: the sign-in service of the account and the share service behind the
 * share panel of the web pages.
 */
public class ShareManager {

    /**
     * Kept apart from shareService, so SSO handlers set for login stay on the sign-in service.
     */
    private static UMSocialService loginService;

    private static UMSocialService shareService;

    public static synchronized UMSocialService getLoginService() {
        if (loginService == null) {
            loginService = new UMSocialService();
        }
        return loginService;
    }

    public static synchronized UMSocialService getShareService() {
        if (shareService == null) {
            shareService = new UMSocialService();
        }
        return shareService;
    }

    /**
     * Adds the WeChat SSO handler to the sign-in service before a WeChat login.
     */
    public static void addWeixinHandler(Activity activity) {
        getLoginService().getConfig().setSsoHandler(new UMWXHandler());
    }

    /**
     * Adds the QQ SSO handler to the sign-in service before a QQ login; logout cleans its cache.
     */
    public static void addQQSso(Activity activity) {
        getLoginService().getConfig().setSsoHandler(new UMQQSsoHandler());
    }

    public static SharePanel postShare(Activity activity, String title, String desc, String url,
                                       String shareImg, CallBackSnsPostListener listener) {
        // No panel title and no QR-code card.
        return postShare(activity, title, desc, url, shareImg, listener, null, null);
    }

    /**
     * @param panelTitle   title of the panel, the default one when empty
     * @param qrCodeParams parameters of the QR-code card, which the panel offers only when given
     */
    public static SharePanel postShare(Activity activity, String title, String desc, String url,
                                       String shareImg, CallBackSnsPostListener listener,
                                       String panelTitle, String qrCodeParams) {
        BaseShareContent content = new BaseShareContent();
        content.setTitle(title);
        content.setShareContent(desc);
        content.setTargetUrl(url);
        content.setShareImage(shareImg);
        // The panel is built but not shown; the caller must show it.
        return new SharePanel(activity, content, listener, panelTitle, qrCodeParams);
    }

    /**
     * The JSON carries the fields of the other form under the page's parameter names: title, desc,
     * url, shareImg.
     */
    public static SharePanel postShare(Activity activity, String json, CallBackSnsPostListener listener,
                                       String panelTitle, String qrCodeParams) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not JSON is treated as an empty object, so every field below becomes ""
            // and a panel is still built.
            jsonObject = new JSONObject();
        }
        return postShare(activity, jsonObject.optString("title"), jsonObject.optString("desc"),
                jsonObject.optString("url"), jsonObject.optString("shareImg"), listener, panelTitle,
                qrCodeParams);
    }
}
