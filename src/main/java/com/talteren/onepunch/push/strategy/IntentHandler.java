/*
 * Last link of the intent chain. Response type 2 launches the params' intent value through
 * LaunchHelper.launchUrl and sends a tab statistic, which claims the message; response type 0 with
 * operate 11 launches operateParams.launch_param but still returns false.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;

import com.talteren.onepunch.account.TreasureNetController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentHandler extends AbstractPushHandler {

    private ArrayList<String> history;

    public IntentHandler(Context context) {
        super(context);
        history = new ArrayList<String>();
    }

    @Override
    public boolean process(MessageInfo message) {
        boolean result = false;
        if (message == null) return false;
        int responseType = message.getResponseType();
        if (responseType == 2) {
            try {
                String params = message.getResponseParams();
                JSONObject json = new JSONObject(params);
                // With no intent key, the raw params string is launched instead; params that are
                // not a JSON object throw before this line and leave result false.
                String intent = json.optString("intent", null);
                if (intent == null) intent = params;
                LaunchHelper.launchUrl(context, intent);
                TreasureNetController.getInstance().sendTabStatistics(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (responseType == 0) {
            try {
                String params = message.getResponseParams();
                JSONObject json = new JSONObject(params);
                int action = json.optInt("operate", -1);
                if (action == 11) {
                    // getJSONObject throws when operateParams is missing; the catch below logs it,
                    // and nothing is launched.
                    json = json.getJSONObject("operateParams");
                    String launchParams = json.optString("launch_param");
                    LaunchHelper.launchUrl(context, launchParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
