/*
 * Turns messages for WebViewFragment into actions. Two codes trigger reload, page callbacks toggle
 * pull-to-refresh or end a refresh, and a message whose what equals the hash of a jsCallbacks
 * string is passed to the page as a JavaScript call. Every message goes through the switch and
 * then the forwarding loop, so one message can cause both.
 */
package com.talteren.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.util.JsCallFormatter;

class WebViewHandler extends Handler {

    final WebViewFragment fragment;

    WebViewHandler(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages arriving after the fragment is destroyed are dropped.
        if (fragment.destroyed) {
            return;
        }
        int msgId = msg.what;
        switch (msgId) {
            case 11001:
                // 11001 reloads only while the fragment is active, while 11010 always reloads.
                if (fragment.isActive()) {
                    fragment.reload();
                }
                break;
            case 11010:
                fragment.reload();
                break;
            case WebAppInterface.CALLBACK_MESSAGE_ENABLE_PULLTOREFRESH:
                // An arg1 of 1 enables pulling from the start, and any other value disables it.
                fragment.setPullEnabled(msg.arg1 == 1 ? true : false);
                break;
            case WebAppInterface.CALLBACK_MESSAGE_LOAD_FINISH:
                if (fragment.pullRefreshWebView != null) {
                    fragment.pullRefreshWebView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
        // Forward the message to every registered JS callback whose hash matches it
        if (fragment.jsCallbacks != null && !fragment.jsCallbacks.isEmpty()) {
            int msgHash = msg.what;
            int size = fragment.jsCallbacks.size();
            for(int i = 0 ; i < size; i++) {
                String call = fragment.jsCallbacks.get(i);
                if (call == null || TextUtils.isEmpty(call.trim())) {
                    continue;
                }
                int callHash = JsCallFormatter.stringHash(call);
                if (msgHash == callHash) {
                    // The call is built from the handleMessage template, the matched string and
                    // msg.obj. It then runs through loadUrl, which ignores blank results and a
                    // missing web view.
                    String jsCall = JsCallFormatter.formatCallArgs("javascript:handleMessage()", call, msg.obj);
                    fragment.loadUrl(jsCall);
                }
            }

        }
    }
}
