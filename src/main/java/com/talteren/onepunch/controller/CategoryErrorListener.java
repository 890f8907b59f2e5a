/*
 * Reports a failed category request on key 1 of the TreasureController dispatcher as what 1002
 * with the VolleyError as obj. The other 1002 paths send no obj, so handlers must allow both.
 */
package com.talteren.onepunch.controller;

import android.os.Message;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class CategoryErrorListener implements Response.ErrorListener {
	final TreasureController controller;
	
	CategoryErrorListener(TreasureController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug(TreasureController.TAG, "requestGategoryData onErrorResponse:"+error);
		Message msg = new Message();
		msg.what = 1002;
		msg.obj = error;
		controller.dispatchMessage(1, msg);
	}
}
