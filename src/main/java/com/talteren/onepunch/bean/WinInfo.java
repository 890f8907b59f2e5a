/*
 * Pulls a win notice out of a push message's response params JSON and checks it against the clock.
 * A wrong response type, a wrong operate, bad JSON or missing operateParams all give null instead
 * of an exception.
 */
package com.talteren.onepunch.bean;

import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * A win notice, read from a push message with operate 12 (see PushMessageSender.sendPrizeMessage).
 */
public class WinInfo {

    public String title;
    public String periodCode;
    /** Time in milliseconds until which the notice may be shown. */
    public long validTime;
    public String launchParam;

    /**
     * Returns null when the message is not a win notice (responseType 0, operate 12).
     */
    public static WinInfo fromMessage(MessageInfo message) {
        if (message == null || message.getResponseType() != 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.getResponseParams());
            JSONObject params = json.optJSONObject("operateParams");
            // A missing operate defaults to -1, so it never matches 12.
            if (json.optInt("operate", -1) != 12 || params == null) {
                return null;
            }
            WinInfo info = new WinInfo();
            info.title = params.optString("title");
            info.periodCode = params.optString("periodCode");
            // A missing validTime becomes 0, which makes isValid false at once.
            info.validTime = params.optLong("validTime");
            info.launchParam = params.optString("launch_param");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isValid() {
        // e.g. a validTime one second ahead stays valid for one more second; when the clock equals
        // validTime it already counts as expired.
        return System.currentTimeMillis() < validTime;
    }

    @Override
    public String toString() {
        return "WinInfo{title=" + title + ", periodCode=" + periodCode + ", validTime=" + validTime
                + ", launchParam=" + launchParam + "}";
    }
}
