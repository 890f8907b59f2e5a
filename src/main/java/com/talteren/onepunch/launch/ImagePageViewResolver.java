/*
 * Builds an intent for the full-screen image viewer when the launch value matches the image
 * page-view key. It reads the image list, the start position and whether to show a save button
 * from launchParams. Another key, no launchParams or unparseable text gives null, so the next
 * resolver in the chain is tried.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.gallery.CompFullScreenViewActivity;
import com.talteren.onepunch.navigation.LaunchKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开图片大图浏览页面
 */
public class ImagePageViewResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.VC_IMAGE_PAGEVIEW)) {
                JSONObject param = result.optJSONObject("launchParams");
                if (param != null) {
                    // Absent fields fall back to defaults: no save button and start position 0.
                    boolean showSaveButton = param.optBoolean("show_save_button");
                    int startPosition = param.optInt("position");
                    JSONArray imageList = param.optJSONArray("image_list");

                    Intent intent = new Intent(context, CompFullScreenViewActivity.class);
                    // The image list is passed as JSON text, not as an array extra. Without
                    // image_list the extra is null.
                    intent.putExtra("iconPath_jsonarray", imageList != null ? imageList.toString() : null);
                    intent.putExtra("position", startPosition);
                    intent.putExtra("show_save_button", showSaveButton);
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
