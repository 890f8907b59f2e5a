/*
 * Download-chain link for response type 0 with operate 10. It compares the time_stamp in
 * operateParams with the cache time of the cached launch configuration, clears the launch cache
 * when the push is newer or no configuration parses, then reports HANDLE_OK and claims the
 * message.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;
import android.os.Message;

import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.bean.LaunchConfig;
import com.talteren.onepunch.bean.LaunchDataParser;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

public class UserInfoRefreshHandler extends AbstractPushHandler {

    public UserInfoRefreshHandler(Context context) {
        super(context);
    }

    @Override
    public boolean process(MessageInfo message) {
        if (message == null) return false;
        if (message.getResponseType() == 0) {
            String params = message.getResponseParams();
            try {
                JSONObject je = new JSONObject(params);
                int opt = je.optInt("operate");
                if (opt == 10) {
                    // 刷新用户配置信息
                    LaunchConfig launchConfig = LaunchDataParser.parseLaunchData(
                            LaunchController.getInstance(context).getAllDataCache());
                    // 检查时间戳, 缓存不存在或较旧时清理
                    je = je.optJSONObject("operateParams");
                    long timestamp = je.optLong("time_stamp");
                    // Example: a cache time of 1000 with a time_stamp of 2000 clears the cache,
                    // while 1000 and 1000 keep it; a missing time_stamp reads as 0, which clears
                    // the cache only when no cached configuration exists.
                    if (launchConfig == null || timestamp > launchConfig.getCacheTime()) {
                        LaunchController.getInstance(context).clearCache();
                    }
                    // done: lets the result handler mark the message handled
                    if (handlerRef != null && handlerRef.get() != null) {
                        Message msg = new Message();
                        msg.what = ErrorCodes.HANDLE_OK;
                        msg.obj = message;
                        handlerRef.get().sendMessage(msg);
                    }
                    return true;
                }
            } catch (Exception e) {
                // Bad JSON ends here and the method returns false; as this is the last link,
                // dispatch then reports the message as unhandled.
                e.printStackTrace();
            }
        }
        return false;
    }
}
