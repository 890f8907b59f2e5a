/*
 * Opens the subject shopping screen when the launch value matches the subject key. The filter
 * object and title from launchParams are forwarded as extras. Other keys, no launchParams or parse
 * errors give null, so the chain tries the next resolver.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.activity.SubjectShoppingActivity;

import org.json.JSONObject;

/**
 * 打开商品列表页面
 */
public class SubjectResolver extends BaseLaunchResolver {

    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");

            if (launchType.equals(LaunchKeys.Keys.VC_SUBJECT)) {
                JSONObject param = result.optJSONObject("launchParams");
                if (param != null) {
                    JSONObject filter = param.optJSONObject("filter");

                    Intent intent = new Intent();
                    intent.setClass(context, SubjectShoppingActivity.class);
                    // The filter is passed on as JSON text for the screen to parse. The title
                    // falls back to an empty string when it is absent.
                    intent.putExtra("key_filter", filter.toString());
                    intent.putExtra("key_title", param.optString("title"));
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
