/*
 * Keeps only unhandled messages with response type 0 whose responseParams JSON has operate 9.
 * Every other message is filtered out, including any whose params fail to parse.
 */
package com.talteren.onepunch.push.data.filter;

import android.util.Log;

import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * 过滤处理APP撤回的问题
 */
public class DismissOperateFilter extends BaseMessageFilter {

    @Override
    public boolean shouldFilter(MessageInfo source) {
        if (source == null) {
            return true;
        }
        // 已经有标记表明了读取并且进行了处理
        if (source.hasHandle()) {
            return true;
        }

        // 限定来源为消息中心
        if (source.getResponseType() != 0) {
            return true;
        }

        try {
            JSONObject params = new JSONObject(source.getResponseParams());
            // 根据参数解析
            int operate = params.optInt("operate");
            // 操作为9时不过滤
            if (operate == 9) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a test server the raw params are logged to show why parsing failed.
            if (TestServerSetting.isTestServer()) {
                Log.d(DismissOperateFilter.class.getSimpleName(), source.getResponseParams());
            }
            return true;
        }

        return true;
    }
}
