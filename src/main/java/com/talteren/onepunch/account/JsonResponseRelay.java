/*
 * Volley success listener for a GambleNetController update. It logs the response, parses the
 * "info" array into GambleBean items and passes them to the owner's refreshItems. It then posts an
 * UpdateResultRunnable with the same list to mainHandler. refreshItems runs before the handler
 * check, so the owner is updated even when no callback is delivered.
 */
package com.talteren.onepunch.account;

import android.util.Log;

import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

import org.json.JSONObject;

class JsonResponseRelay implements Response.Listener<JSONObject> {
    final GambleNetController owner;
    final GambleNetController.UpdateCallback listener;
    JsonResponseRelay(GambleNetController owner, GambleNetController.UpdateCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("GableNetController", "update -- response:" + response);
        ArrayList list = JsonInjectUtils.parseList(GambleBean.class, response.optJSONArray("info"));
        owner.refreshItems(list);
        if(owner.mainHandler != null){
            owner.mainHandler.post(new UpdateResultRunnable(this, list));
        }
    }
}
