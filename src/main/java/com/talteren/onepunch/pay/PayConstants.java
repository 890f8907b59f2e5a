/*
 * Shared codes for the pay package. They cover the message codes PayManager broadcasts, the
 * channel ids PayStrategyFactory matches against PayInfo type, on/off flags, and the actions, keys
 * and result codes grouped in WechatResultCodes and CupResultCodes.
 */
package com.talteren.onepunch.pay;

public interface PayConstants {

    interface PayMessageCodes {
        /**
         * Every pay broadcast uses one of these as Message.what, and PayManager.addListener(what,
         * handler) subscribes by these values.
         */
        int MSG_PAY_START = 70000;
        int MSG_PAY_SUCCESS = 70001;
        int MSG_PAY_FAILURE = 70002;
        int MSG_PAY_PENDING = 70004;
    }

    interface PayChannel {
        /**
         * These must equal the type the server sends in payinfo, since PayStrategyFactory switches
         * on PayInfo.getType(); 0, which optInt yields for a missing type, matches none of them.
         */
        int CHANNEL_ALIPAY = 1;
        int CHANNEL_WECHAT = 2;
        int CHANNEL_CUP = 3;
    }

    interface PayFlags {
        int FLAG_ON = 1;
        int FLAG_OFF = 0;
    }

    interface WechatResultCodes {
        String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

        String WECHAT_RESULT_ACTION = "action_wechatpay_result";
        /**
         * Holds the same string as CUP_ERROR_CODE_KEY.
         */
        String WECHAT_ERROR_CODE_KEY = "key_pay_result_errorcode";

        int WECHAT_CODE_OK = 0;
        int WECHAT_CODE_CANCEL = -1;
        int WECHAT_CODE_ERROR = -2;
        /**
         * Integer.MIN_VALUE stands apart from the 0, -1 and -2 codes above.
         */
        int WECHAT_CODE_UNKNOWN = Integer.MIN_VALUE;
    }

    interface CupResultCodes {
        String CUP_RESULT_ACTION = "action_cuppay_result";
        String CUP_ERROR_CODE_KEY = "key_pay_result_errorcode";

        int CUP_CODE_OK = 0;
        int CUP_CODE_CANCEL = -1;
        int CUP_CODE_ERROR = -2;
        int CUP_CODE_UNKNOWN = Integer.MIN_VALUE;
    }
}
