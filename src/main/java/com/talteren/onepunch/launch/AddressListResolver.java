/*
 * Turns a launch JSON whose launch value matches the address key into an intent for the address
 * list screen, carrying the address id from launchParams. Any other key, a missing launchParams
 * object or unparseable text gives null, so the resolver chain moves on to the next resolver.
 */
package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.navigation.LaunchKeys;
import com.talteren.view.activity.AddressListActivity;

import org.json.JSONObject;

public class AddressListResolver extends BaseLaunchResolver {
    @Override
    public Intent createIntent(Context context, String url) {
        try {
            JSONObject result = new JSONObject(url);
            String launchType = result.optString("launch");
            if (launchType.equals(LaunchKeys.Keys.VC_ADDRESS)) {
                JSONObject param = result.optJSONObject("launchParams");
                if (param != null) {
                    // optLong gives 0 when addressId is absent or not a number, so the screen
                    // still opens, with id 0.
                    long addressId = param.optLong("addressId");

                    Intent intent = new Intent();
                    intent.setClass(context, AddressListActivity.class);
                    intent.putExtra("key_address_id",addressId);
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
