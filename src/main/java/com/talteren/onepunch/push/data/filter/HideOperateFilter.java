/*
 * Keeps only unhandled messages with response type 0 whose params JSON has operate 12. Every other
 * message is filtered, including any whose params fail to parse.
 */
package com.talteren.onepunch.push.data.filter;

import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * 隐藏操作,用于解析
 */

public class HideOperateFilter extends BaseMessageFilter {

    @Override
    public boolean shouldFilter(MessageInfo source) {
        if (source != null && !source.hasHandle() && source.getResponseType() == 0) {
            try {
                JSONObject params = new JSONObject(source.getResponseParams());
                // The -1 default means a missing key can never match 12.
                int operate = params.optInt("operate", -1);
                if (operate == 12) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
