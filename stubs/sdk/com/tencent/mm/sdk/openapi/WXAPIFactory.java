// Stand-in for the WeChat SDK's WXAPIFactory: the API it makes answers a pay request with the broadcast
// "action_wechatpay_result" that WechatStrategy listens for, carrying the cancel code (-2) unless a test set paid (0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static volatile boolean paid;

    /** Test only: true makes every later pay request answer paid, false cancelled again. */
    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            int errorCode = paid ? ERR_OK : ERR_USER_CANCEL;
            Log.i("WXAPI", "app " + appId + " pays prepay id " + req.prepayId + ": " + errorCode);
            Intent intent = new Intent("action_wechatpay_result");
            intent.putExtra("key_pay_result_errorcode", errorCode);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return true;
        }
    }
}
