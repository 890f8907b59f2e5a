/*
 * Tries to show the stored push messages as web-view dialogs. It first saves its list as the
 * manager's pending list. Only when the list is non-empty, the main view has appeared, the main
 * activity is resumed and the network is available does it group the messages by operation key,
 * start one DialogWebViewActivity per key, mark each message read and handled, and clear the
 * pending list. Otherwise the list stays pending for the delayed retry.
 */
package com.talteren.onepunch.push.message;

import android.content.Intent;

import com.base.lib.net.NetworkUtils;
import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.util.IntentUtils;
import com.talteren.view.webview.DialogWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展现消息提示框
 */
class MainDialogShowTask implements Runnable {

    /**
     * handler拥有者
     */
    final MainDialogManager owner;

    /**
     * 过滤过的消息
     */
    final ArrayList messages;

    MainDialogShowTask(MainDialogManager owner, ArrayList messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        // The list is saved before the checks so that a failed attempt leaves these messages for
        // MainDialogResultHandler to retry; a null or empty list replaces any earlier pending
        // list.
        owner.pendingMessages = messages;
        if (messages != null && !messages.isEmpty() && MainActivity.isMainViewAppeared() && MainActivity.isMainResumed() && NetworkUtils.isNetworkAvailable(owner.context)) {
            HashMap<String, JSONArray> keyParams = new HashMap<>();
            HashMap<String, String> urlParams = new HashMap<>();
            HashMap<String, Boolean> keyWithHead = new HashMap<>();
            // Messages are grouped by the operateParams "key". Parameters build up in one JSON
            // array per key, and the URL comes from the last message seen with that key. For
            // example, two messages with key "a", URLs u1 then u2 and parameters p1 and p2 give
            // one dialog at u2 with data [p1,p2].
            for (Object messageInfo : messages) {
                MessageInfo mi = (MessageInfo) messageInfo;
                if (mi != null) {
                    String params = mi.getResponseParams();
                    try {
                        JSONObject json = new JSONObject(params);
                        // A message whose params are not JSON or lack operateParams throws here or
                        // on the next line; the catch skips only that message, and it is still
                        // marked handled below.
                        JSONObject operateParams = json.optJSONObject("operateParams");
                        String operKey = operateParams.optString("key");
                        // withHead defaults to 1 when absent, and once any message for a key sets
                        // the flag, it stays true for that key.
                        int operWithHead = operateParams.optInt("withHead", 1);
                        String operHtmlUrl = operateParams.optString("htmlUrl");
                        JSONObject operParameter = operateParams.optJSONObject("parameter");
                        if (operParameter != null) {
                            JSONArray jsonArray = keyParams.get(operKey);
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                                keyParams.put(operKey, jsonArray);
                            }
                            jsonArray.put(operParameter);
                        }
                        urlParams.put(operKey, operHtmlUrl);
                        if (operWithHead == 1) {
                            keyWithHead.put(operKey, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (urlParams != null && !urlParams.isEmpty()) {
                for (String key : urlParams.keySet()) {
                    String url = urlParams.get(key);
                    JSONArray params = keyParams.get(key);
                    Intent intent = new Intent(owner.context, DialogWebViewActivity.class);
                    intent.putExtra("key_url", url);
                    Boolean withHead = keyWithHead.get(key);
                    // Keys that were never flagged have no map entry, which becomes false.
                    intent.putExtra("key_with_head", withHead != null ? withHead.booleanValue() : false);
                    intent.putExtra("key_use_post", false);
                    // key_data is added only when at least one message for the key had a parameter
                    // object.
                    if (params != null && params.length() > 0) {
                        intent.putExtra("key_data", params.toString());
                    }
                    IntentUtils.startActivitySafely(owner.context, intent);
                    if (owner.context != null) {
                    }
                }
            }
            // Each non-null message in the list is marked read and handled and then saved,
            // including any the parse loop skipped.
            for (Object messageInfo : messages) {
                MessageInfo mi = (MessageInfo) messageInfo;
                if (mi == null) {
                    continue;
                }
                mi.setRead(true);
                mi.setHasHandle(true);
                PushManager.getInstance(owner.context).updateMessage(mi, false);
            }
            // With the list cleared, a later dispatcher event finds nothing to retry.
            owner.pendingMessages = null;
        }
    }
}
