/*
 * Turns the category response into a TagConfig through JsonInjectUtils and reports it on key 1 as
 * what 1001 with the TagConfig as obj. A null parse result reports what 1002 with no obj, the same
 * what that CategoryErrorListener sends with an error.
 */
package com.talteren.onepunch.controller;

import android.os.Message;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.TagConfig;

import org.json.JSONObject;

class CategoryResponseListener implements Response.Listener<JSONObject> {
	final TreasureController controller;
	
	CategoryResponseListener(TreasureController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		Logger.debug(TreasureController.TAG, "requestGategoryData onResponse:"+response);
		
		TagConfig tc = JsonInjectUtils.parseObject(TagConfig.class, response);
		if (tc != null) {
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = tc;
			controller.dispatchMessage(1, msg);
		} else {
			controller.sendMessage(1, 1002);
		}
	}
}
