/*
 * Builds fixed JSON message payloads and hands each to MainService through startService, with
 * action action_get_msg_data, category category_push and the JSON text under key_get_msg_data. All
 * four senders use this same delivery path. The payloads differ in their top-level type codes and
 * in what responseParams carries: an operate block, a launch block or a prize block. Each method
 * catches any exception from building the JSON or starting the service, prints it and returns
 * normally, so the only failure signal a caller gets is sendLinkMessage returning null.
 */
package com.talteren.onepunch.push.command;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.MainService;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

public class PushMessageSender {

    /**
     * Sends the operate payload with text, action and value in operateParams, under the default
     * user id.
     */
    public static void sendOperateMessage(Context context){
        try{
            JSONObject json = new JSONObject();
            json.put("showType", 0);
            json.put("notifyType", 0);
            json.put("responseType", 0);
            // DEFAULT_USER_ID is the string form of Long.MIN_VALUE, the same value
            // MessageStore.loadMessages matches for every user.
            json.put("userId", MessageInfo.DEFAULT_USER_ID);
            JSONObject responseParams = new JSONObject();
            responseParams.put("operate", 1);
            JSONObject operateParams = new JSONObject();
            operateParams.put("text", "1");
            operateParams.put("action", 1);
            operateParams.put("value", "14");
            // Nested objects are attached with put, so the service receives them as JSON objects
            // inside one JSON string.
            responseParams.put("operateParams", operateParams);
            json.put("responseParams", responseParams);
            Intent push = new Intent();
            push.setAction("action_get_msg_data");
            push.addCategory("category_push");
            // The explicit class sends the intent to MainService whatever its action and category.
            push.setClass(context, MainService.class);
            push.putExtra("key_get_msg_data", json.toString());
            context.startService(push);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendOperateMessage, except that operateParams has no text key.
     */
    public static void sendOperateMessageWithoutText(Context context){
        try{
            JSONObject json = new JSONObject();
            json.put("showType", 0);
            json.put("notifyType", 0);
            json.put("responseType", 0);
            json.put("userId", MessageInfo.DEFAULT_USER_ID);
            JSONObject responseParams = new JSONObject();
            responseParams.put("operate", 1);
            JSONObject operateParams = new JSONObject();
            operateParams.put("action", 1);
            operateParams.put("value", "14");
            responseParams.put("operateParams", operateParams);
            json.put("responseParams", responseParams);
            Intent push = new Intent();
            push.setAction("action_get_msg_data");
            push.addCategory("category_push");
            push.setClass(context, MainService.class);
            push.putExtra("key_get_msg_data", json.toString());
            context.startService(push);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the exact JSON text sent, or null if anything in the try block threw. This payload
     * carries title, content and a launch block but no userId.
     */
    public static String sendLinkMessage(Context context){
        String result = null;
        try{
            JSONObject json = new JSONObject();
            json.put("title","红灯拍照你不知道的事");
            json.put("content","闯红灯不一定违章你造吗");
            json.put("showType", 1);
            json.put("notifyType", 3);
            json.put("responseType", 2);
            JSONObject responseParams = new JSONObject();
            responseParams.put("launch","launch_main_tab");
            JSONObject launchParams = new JSONObject();
            launchParams.put("tab",1);
            launchParams.put("htmlUrl","http://service.example/discovery_service/pages/discoverylist.jsp?from=3");
            responseParams.put("launchParams",launchParams);
            json.put("responseParams", responseParams);
            Intent push = new Intent();
            push.setAction("action_get_msg_data");
            push.addCategory("category_push");
            push.setClass(context, MainService.class);
            push.putExtra("key_get_msg_data", json.toString());
            context.startService(push);
            // Set only after startService returns, so a failure to start the service also yields
            // null.
            result = json.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prize payload: title and content at the top level and a prize block under operateParams.
     */
    public static void sendPrizeMessage(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("showType", 1);
            json.put("notifyType", 3);
            json.put("responseType", 0);
            json.put("userId", MessageInfo.DEFAULT_USER_ID);
            json.put("title", "恭喜你中奖了！");
            json.put("content", "你中奖了，快来领奖吧！");
            JSONObject responseParams = new JSONObject();
            responseParams.put("operate",12);
            JSONObject prizeParams = new JSONObject();
            prizeParams.put("title","iphone 6s 128G");
            prizeParams.put("periodCode","201688888888");
            prizeParams.put("validTime","16000000000000");
            // launch_param is put as a plain string of single-quoted text, not as a JSONObject, so
            // it reaches the service as an escaped string inside the outer JSON rather than as a
            // nested object.
            prizeParams.put("launch_param","{'launch':'launch_vc_webView','launchParams':{'title':'Apple Watch Sport 42毫米 铝金属表壳 运动表带','htmlUrl':'http:\\/\\/shop.service.example\\/treasure_service\\/common?funid=4&periodid=656','withHead':'1','showToolbar':'0','clearTop':'0','canBlockNetworkImg':'0','reloadWhenLogin':'1','takeOverBackPressed':'0','callbackWhenResumeAndPause':'1','showTitle':'1','injectCss':'0'}}");
            prizeParams.put("msg_center_show", 1);
            responseParams.put("operateParams", prizeParams);
            json.put("responseParams", responseParams);
            Intent push = new Intent();
            push.setAction("action_get_msg_data");
            push.addCategory("category_push");
            push.setClass(context, MainService.class);
            push.putExtra("key_get_msg_data", json.toString());
            context.startService(push);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
