/*
 * Maps a payinfo JSON object onto a PayInfo and returns null only for a null object. Missing
 * fields are not errors: optString yields an empty string and optInt yields 0, which matches no
 * channel.
 */
package com.talteren.onepunch.pay.data;

import org.json.JSONObject;

public class PayInfoParser {

    public static PayInfo parse(JSONObject json) {
        PayInfo info = null;
        if(null != json) {
            info = new PayInfo();
            info.setName(json.optString("name"));
            info.setIcon(json.optString("icon"));
            info.setType(json.optInt("type"));
            info.setContent(json.optString("content"));
        }

        return info;
    }
}
