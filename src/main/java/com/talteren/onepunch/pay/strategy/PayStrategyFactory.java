/*
 * Maps a channel id taken from PayInfo.getType() to a new strategy instance on each call, or to
 * null when the id matches no channel.
 */
package com.talteren.onepunch.pay.strategy;

import static com.talteren.onepunch.pay.PayConstants.PayChannel.CHANNEL_ALIPAY;
import static com.talteren.onepunch.pay.PayConstants.PayChannel.CHANNEL_CUP;
import static com.talteren.onepunch.pay.PayConstants.PayChannel.CHANNEL_WECHAT;

import com.talteren.onepunch.pay.strategy.alipay.AlipayStrategy;
import com.talteren.onepunch.pay.strategy.cup.CupStrategy;
import com.talteren.onepunch.pay.strategy.wechat.WechatStrategy;

public class PayStrategyFactory {

    /**
     * Example: type 2 gives a WechatStrategy, while type 0 or 4 gives null.
     * PayInfoResponseListener turns that null into MSG_PAY_FAILURE, and GotoPayThread sends
     * nothing more.
     */
    public static PayStrategy create(int type) {
        PayStrategy strategy = null;

        switch (type) {
            case CHANNEL_ALIPAY:
                strategy = new AlipayStrategy();
                break;
            case CHANNEL_WECHAT:
                strategy = new WechatStrategy();
                break;
            case CHANNEL_CUP:
                strategy = new CupStrategy();
                break;
            default:
                ;
        }

        return strategy;
    }
}
