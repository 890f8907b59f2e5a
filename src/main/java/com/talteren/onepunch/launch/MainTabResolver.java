/*
 * Sends a launch JSON with the main-tab key to the main activity. The tab index and an htmlUrl
 * from launchParams are added as extras. Any mismatch or parse error returns null so the chain
 * continues.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.navigation.LaunchKeys;

import org.json.JSONObject;

public class MainTabResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.MAIN_TAB)) {
                JSONObject param = result.optJSONObject("launchParams");
                if (param != null) {
                    // A missing tab gives index 0 and a missing htmlUrl an empty string; both
                    // extras are added regardless.
                    int tabIndex = param.optInt("tab");
                    String htmlUrl = param.optString("htmlUrl");
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("main_current_tab", tabIndex);
                    intent.putExtra("html_url", htmlUrl);
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
