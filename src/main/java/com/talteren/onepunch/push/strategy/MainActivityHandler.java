/*
 * First link of the intent chain. It acts on response type 0 with operate 12 and always returns
 * false, so the message also reaches the later links.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityHandler extends AbstractPushHandler {

    private ArrayList<String> pendingParams;

    public MainActivityHandler(Context context) {
        super(context);
        pendingParams = new ArrayList<>();
    }

    @Override
    public boolean process(MessageInfo message) {

        if (message == null) return false;
        int responseType = message.getResponseType();
        if (responseType == 0) {
            try {
                String params = message.getResponseParams();
                JSONObject json = new JSONObject(params);
                int action = json.optInt("operate", -1);
                if (action == 12) {
                    json = json.optJSONObject("operateParams");
                    // A message from the push center is dispatched by its launch_param only once:
                    // its source is reset to UNDEFINED first, so dispatching the same object again
                    // takes the other branch and just brings up MainActivity.
                    if (message.source == MessageInfo.MessageFrom.PUSH_CENTER) {
                        message.source = MessageInfo.MessageFrom.UNDEFINED;
                        // A missing operateParams gives an empty launch string rather than an
                        // exception.
                        String launchParams = json == null ? "" : json.optString("launch_param");
                        LaunchHelper.dispatchUri(context, launchParams);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchHelper.startIntent(context, intent);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
