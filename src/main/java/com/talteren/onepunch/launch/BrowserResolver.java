/*
 * Builds a view intent that hands the htmlUrl from launchParams to whichever app handles that URI,
 * but only when the launch value matches the other-browser key. Otherwise, or on bad JSON, it
 * returns null so the chain continues.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talteren.onepunch.navigation.LaunchKeys;

import org.json.JSONObject;

public class BrowserResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.OTHER_BROWSER)) {
                JSONObject param = result.optJSONObject("launchParams");
                if (param != null) {
                    String htmlUrl = param.optString("htmlUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(htmlUrl));
                    // NEW_TASK lets the intent be started from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
