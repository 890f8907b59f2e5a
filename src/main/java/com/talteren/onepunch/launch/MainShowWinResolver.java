/*
 * Routes a launch JSON with the main-show-win key to the main activity. It copies action, title
 * and periodCode from launchParams into extras. Other keys, a missing launchParams object or parse
 * errors return null, so the next resolver gets a turn.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.navigation.LaunchKeys;

import org.json.JSONObject;

public class MainShowWinResolver extends BaseLaunchResolver {

    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.VC_MAIN_SHOW_WIN)) {
                JSONObject params = result.optJSONObject("launchParams");
                if (params != null) {
                    // The action field is stored under the jump-action extra. Absent fields become
                    // empty strings, not null, because optString is called without a fallback.
                    String jumpPage = params.optString("action");
                    String title = params.optString("title");
                    String periodCode = params.optString("periodCode");
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("main_win_period_code", periodCode);
                    intent.putExtra("main_win_title", title);
                    intent.putExtra("main_win_jump_action", jumpPage);
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
