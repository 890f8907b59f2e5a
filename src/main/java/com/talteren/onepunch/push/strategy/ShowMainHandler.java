/*
 * Intent-chain link for response type 0 with operate 8. It keeps the message and its operateParams
 * index, and when the app is not in the foreground it registers a ShowMainReceiver for a show-main
 * broadcast; the message is claimed either way.
 */
package com.talteren.onepunch.push.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.util.IntentUtils;

import org.json.JSONObject;

public class ShowMainHandler extends AbstractPushHandler {
    private boolean active;
    private BroadcastReceiver showReceiver;
    MessageInfo pendingMessage;
    private int showIndex;

    public ShowMainHandler(Context context) {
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
                if (opt == 8) {
                    // pendingMessage and showIndex hold only the latest such message; a newer one
                    // overwrites them.
                    pendingMessage = message;
                    showIndex = je.optJSONObject("operateParams").optInt("index");

                    boolean show = IntentUtils.isAppInForeground(context, context.getPackageName());
                    // In the foreground, no receiver is registered and nothing more happens here.
                    if (!show) {
                        // 注册广播
                        registerShowReceiver();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    final void onShowReady() {
    }

    private void registerShowReceiver() {
        showReceiver = new ShowMainReceiver(this);
        context.registerReceiver(showReceiver, new IntentFilter("com.duobao.start_show_main_activity"));
    }

    final void unregisterShowReceiver() {
        // The pending message is cleared before unregistering; this needs registerShowReceiver to
        // have run, because unregistering an unknown receiver throws.
        pendingMessage = null;
        context.unregisterReceiver(showReceiver);
    }
}
