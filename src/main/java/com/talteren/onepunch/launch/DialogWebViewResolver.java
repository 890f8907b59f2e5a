/*
 * Opens the dialog-style web page when the launch value matches the dialog webview key, copying
 * the URL and three on/off flags from launchParams into extras. Other keys and parse failures
 * return null, which sends the chain to the next resolver.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.webview.DialogWebViewActivity;

import org.json.JSONObject;

public class DialogWebViewResolver extends BaseLaunchResolver {

    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.VC_DIALOG_WEBVIEW)) {
                JSONObject param = result.optJSONObject("launchParams");
                // The null fallback makes a missing htmlUrl arrive as a null extra rather than an
                // empty string.
                String htmlUrl = param.optString("htmlUrl", null);
                int isAddPoint = param.optInt("isaddpoint", 0);
                int withHead = param.optInt("withHead", 1);
                int usePost = param.optInt("usePost", 1);
                Intent intent = new Intent(context, DialogWebViewActivity.class);
                intent.putExtra("key_url", htmlUrl);
                // Each flag is true only when its int equals exactly 1. isaddpoint defaults to 0
                // (false), while withHead and usePost default to 1 (true); a value such as 2 gives
                // false.
                intent.putExtra("key_isaddpoint", isAddPoint == 1);
                intent.putExtra("key_with_head", withHead == 1);
                intent.putExtra("key_use_post", usePost == 1);
                return intent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
