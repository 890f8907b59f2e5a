/*
 * One link of a push message chain: dispatch returns whether some link handled the message.
 */
package com.talteren.onepunch.push.strategy;

import android.os.Handler;

import com.talteren.onepunch.push.data.MessageInfo;

public interface PushHandler {
    void attachHandler(Handler handler);

    boolean dispatch(MessageInfo message);
}
