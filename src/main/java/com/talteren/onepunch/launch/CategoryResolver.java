/*
 * Maps a launch JSON with the category key to a plain intent for the category screen; no
 * launchParams are read.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.activity.CategoryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launch = result.optString("launch");
            // optString yields an empty string when launch is missing, so the isEmpty check
            // rejects that case before the key comparison.
            if (!TextUtils.isEmpty(launch) && launch.equals(LaunchKeys.Keys.VC_CATEGORY)) {
                Intent intent = new Intent();
                intent.setClass(context, CategoryActivity.class);
                return intent;
            }
        } catch (JSONException e) {
            // Only parse errors are caught here; null then lets the chain fall through.
            e.printStackTrace();
        }
        return null;
    }
}
