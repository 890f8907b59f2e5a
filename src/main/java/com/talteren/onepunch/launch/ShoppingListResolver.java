/*
 * Creates an intent for the shopping list screen when the launch value matches the shopping-list
 * key. The from value in launchParams is passed along as an int extra. Other keys, a missing
 * launchParams object or unparseable text give null, passing control to the next resolver.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.activity.ShoppingListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launch = result.optString("launch");
            // A launchParams object is required, and from is read from it.
            if (!TextUtils.isEmpty(launch) && launch.equals(LaunchKeys.Keys.VC_SHOPPING_LIST)) {
                JSONObject params = result.optJSONObject("launchParams");
                if (params != null) {
                    // from defaults to 0 when absent or not numeric.
                    int from = params.optInt("from");
                    Intent intent = new Intent();
                    intent.setClass(context, ShoppingListActivity.class);
                    intent.putExtra("key_from", from);
                    return intent;
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, unlike the resolvers that catch every Exception,
            // so other exceptions reach the caller of resolve.
            e.printStackTrace();
        }
        return null;
    }
}
