/*
 * Handles a page response for GambleNetController. It reads "nextpage" (0 when absent, as optInt
 * returns), parses the "info" array into GambleBean objects and passes them to the controller's
 * refreshItems on the calling thread. Then, only if the controller has a main handler, it posts a
 * ListResultRunnable carrying this listener, the list and the page number. Without a handler the
 * items are still refreshed but no result is posted.
 */
package com.talteren.onepunch.account;

import android.util.Log;

import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

import org.json.JSONObject;

class NextPageListener implements Response.Listener<JSONObject> {
	final GambleNetController controller;

	final GambleNetController.PageCallback callback;

	NextPageListener(GambleNetController controller, GambleNetController.PageCallback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("GableNetController", "requestNextPage -- response:" + response);
		int nextpage = response.optInt("nextpage");
		ArrayList<GambleBean> list = JsonInjectUtils.parseList(GambleBean.class,
				response.optJSONArray("info"));
		controller.refreshItems(list);
		if (controller.mainHandler != null) {
			controller.mainHandler.post(new ListResultRunnable(this, list,
					nextpage));
		}
	}
}
