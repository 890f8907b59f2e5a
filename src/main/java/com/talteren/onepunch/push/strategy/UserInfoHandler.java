/*
 * Download-chain link for response type 0 with operate 5, which refreshes the stored user profile
 * and claims the message. When operateParams carries a userinfo object, a UserInfoSaveThread
 * parses and stores it off the calling thread; otherwise the profile is fetched again through
 * AccountController, and the reply arrives on a UserInfoResultHandler bound to the main looper.
 * Both routes report HANDLE_OK or HANDLE_FAIL to the attached handler.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

public class UserInfoHandler extends AbstractPushHandler {

    /**
     * 获取用户信息的回调监听
     */
    Handler resultHandler;

    public UserInfoHandler(Context context) {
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
                if (opt == 5) {
                    // 读取用户基本资料
                    je = je.optJSONObject("operateParams");
                    JSONObject joUserInfo = null;
                    if (je != null) joUserInfo = je.optJSONObject("userinfo");
                    if (joUserInfo != null) {
                        UserInfoSaveThread thread = new UserInfoSaveThread(this, joUserInfo, message);
                        thread.start();
                    } else {
                        // 通过接口重新拉取
                        AccountController accountController = AccountController.getInstance();
                        // With no cached profile, HANDLE_FAIL is sent at once, yet the fetch below
                        // still runs and its reply is reported as well.
                        if (accountController.getUserInfo() == null) {
                            if (handlerRef != null && handlerRef.get() != null) {
                                Handler handler = handlerRef.get();
                                Message msg = new Message();
                                msg.what = ErrorCodes.HANDLE_FAIL;
                                msg.obj = message;
                                handler.sendMessage(msg);
                            }
                        }
                        resultHandler = new UserInfoResultHandler(this, Looper.getMainLooper(), message);
                        accountController.registerHandler(11, resultHandler);
                        accountController.requestUserInfo();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
