/*
 * Converts a launch JSON with the webview key into an intent for the content web page screen.
 * Around a dozen settings are read from launchParams, each with its own default, and ints are
 * turned into booleans that are true only for the value 1. An optional POST body and a list of
 * message names come along as well, and a clearTop flag decides the task flags. A wrong key, no
 * launchParams or any exception yields null, so the chain moves on.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.base.util.log.Logger;
import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.webview.ContentWebViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            // Returning early on a key mismatch hands the input to the next resolver through the
            // null result.
            if (!(launchType.equals(LaunchKeys.Keys.VC_WEBVIEW))) {
                return null;
            }

            JSONObject param = result.optJSONObject("launchParams");
            if (param == null) {
                return null;
            }
            String htmlUrl = param.optString("htmlUrl");
            String title = param.optString("title");
            // Defaults when a field is missing: withHead, canBlockNetworkImg, reloadWhenLogin and
            // showTitle are on (1), and showToolbar, clearTop, takeOverBackPressed and
            // callbackWhenResumeAndPause are off (0).
            int withHead = param.optInt("withHead", 1);
            int showToolbar = param.optInt("showToolbar", 0);
            int clearTop = param.optInt("clearTop", 0);
            int canBlockNetworkImg = param.optInt("canBlockNetworkImg", 1);
            int reloadWhenLogin = param.optInt("reloadWhenLogin", 1);
            int takeOverBackPressed = param.optInt("takeOverBackPressed", 0);
            int callbackWhenResumeAndPause = param.optInt("callbackWhenResumeAndPause", 0);
            int showTitle = param.optInt("showTitle", 1);
            // The null fallback keeps absent backLaunchParams and registerMessage as null, which
            // the registerMessage check below relies on.
            String backLaunchParams = param.optString("backLaunchParams", null);
            String registerMessage = param.optString("registerMessage", null);

            // usePost defaults to 0 here, unlike the dialog resolver's default of 1. The postData
            // body is read whether or not usePost is set.
            int usePost = param.optInt("usePost", 0);
            JSONObject postData = null;
            String postDataText = null;
            // If postData is present but not a JSON object, optJSONObject returns null and
            // toString throws. The error is logged and postDataText stays null, so a broken body does
            // not stop the page from opening.
            if(param.has("postData")){
                try {
                    postData = param.optJSONObject("postData");
                    postDataText = postData.toString();
                } catch (Exception e){
                    Logger.log("LogUtil", "postData parse error :" + postDataText);
                }
            }

            // registerMessage holds JSON array text. For example, text listing "a" and "b" yields
            // the list [a, b]. Text that is not an array throws before the list is created, so
            // registerMessages stays null and no extra is added.
            ArrayList<String> registerMessages = null;
            if (registerMessage != null) {
                try {
                    JSONArray registerMessageArray = new JSONArray(registerMessage);
                    registerMessages = new ArrayList<String>();
                    for (int i = 0, count = registerMessageArray.length(); i < count; i++) {
                        registerMessages.add(registerMessageArray.optString(i));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // injectCss is off unless it is 1.
            int injectCss = param.optInt("injectCss", 0);

            Intent intent = new Intent();
            intent.setClass(context, ContentWebViewActivity.class);
            intent.putExtra("key_title", title);
            intent.putExtra("key_url", htmlUrl);
            // Every flag uses == 1, so for example withHead 0 or 2 gives false.
            intent.putExtra("key_with_head", withHead == 1);
            intent.putExtra("key_show_toolbar", showToolbar == 1);
            intent.putExtra("key_can_block_network_img", canBlockNetworkImg == 1);
            intent.putExtra("key_reload_when_login", reloadWhenLogin == 1);
            intent.putExtra("key_takeover_backpress", takeOverBackPressed == 1);
            intent.putExtra("key_callback_when_resume_and_pause", callbackWhenResumeAndPause == 1);
            intent.putExtra("key_show_title", showTitle == 1);
            intent.putExtra("key_back_launchparams", backLaunchParams);
            intent.putExtra("key_inject_css", injectCss == 1);
            intent.putExtra("key_use_post", usePost == 1);
            intent.putExtra("key_post_data", postDataText);
            // The message list extra is added only when the registerMessage text parsed as an
            // array.
            if (registerMessages != null) {
                intent.putStringArrayListExtra("key_register_message", registerMessages);
            }
            // setFlags replaces any existing flags. With clearTop 1 the intent gets NEW_TASK and
            // CLEAR_TOP; otherwise no flags are set.
            if (clearTop == 1) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
