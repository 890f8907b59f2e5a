/*
 * Maps a launch JSON with the user-name-edit key to a plain intent for the name editing screen; no
 * launchParams are read.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.onepunch.setttings.UserNameEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameEditResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launch = result.optString("launch");
            // A missing launch field yields an empty string, which the isEmpty check rejects;
            // parse errors return null below.
            if (!TextUtils.isEmpty(launch) && launch.equals(LaunchKeys.Keys.VC_USER_NAME_EDIT)) {
                Intent intent = new Intent();
                intent.setClass(context, UserNameEditActivity.class);
                return intent;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
