/*
 * Keeps unhandled messages with response type 3 whose params hold a non-blank url. A
 * response-type-3 message with a missing or blank url is marked read and handled and saved through
 * PushManager. The handled check then drops it on every later pass.
 */
package com.talteren.onepunch.push.data.filter;

import android.content.Context;
import android.text.TextUtils;

import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * 过滤掉那些响应为空,直接消息不需要显示
 */
public class EmptyUrlFilter extends BaseMessageFilter {

    private Context context;

    public EmptyUrlFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldFilter(MessageInfo source) {

        if (source == null) {
            return true;
        }
        // 已经有标记表明了读取并且进行了处理
        if (source.hasHandle()) {
            return true;
        }
        // 需要跳转网页
        if (source.getResponseType() != 3) {
            return true;
        }

        String url = null;

        try {
            JSONObject params = new JSONObject(source.getResponseParams());
            // 根据参数解析
            url = params.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 链接为空时标记为已读并已处理
        if (url == null || TextUtils.isEmpty(url.trim())) {
            source.setRead(true);
            source.setHasHandle(true);
            // This changes the caller's MessageInfo object in place as well as saving it.
            PushManager.getInstance(context).updateMessage(source, false);
        } else {
            // 正常显示
            return false;
        }

        return true;
    }
}
