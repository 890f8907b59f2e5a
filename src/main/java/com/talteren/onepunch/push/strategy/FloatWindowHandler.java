/*
 * Chain link for response type 1: it parses the params as JSON, maps them to a FloatWinParamsInfo
 * and starts MessageFloatActivity with that object as an extra, which claims the message. Any
 * parse or start error is logged and the method returns false, so the message goes on to the next
 * link, IntentHandler.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.push.data.FloatWinParamsInfo;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.MessageMapper;
import com.talteren.onepunch.push.floatwind.MessageFloatActivity;

import org.json.JSONObject;

public class FloatWindowHandler extends AbstractPushHandler {

    public FloatWindowHandler(Context context) {
        super(context);
    }

    @Override
    public boolean process(MessageInfo message) {
        if (message == null) return false;
        if (message.getResponseType() == 1) {
            try {
                String params = message.getResponseParams();
                JSONObject jsonConfig = new JSONObject(params);
                FloatWinParamsInfo floatWinParamsInfo = MessageMapper.fromFloatWinJson(jsonConfig);
                Intent intent = new Intent();
                intent.setClass(context, MessageFloatActivity.class);
                intent.putExtra("key_floatwinparams_info", floatWinParamsInfo);
                LaunchHelper.startIntent(context, intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
