/*
 * Parses the response into the controller's list and reports 100205 on key 1002. A parse exception
 * reports 100206 with the exception as obj, the same code the error listener uses.
 */
package com.talteren.onepunch.controller;

import com.android.volley.Response;

import org.json.JSONObject;

class AddressListResponseListener implements Response.Listener<JSONObject> {
	final AddressController controller;
	
	AddressListResponseListener(AddressController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			controller.parseAddressList(response);
			controller.sendMessage(1002, 100205);
		} catch (Exception e) {
			e.printStackTrace();
			controller.sendMessage(1002, 100206, e);
		}
	}
}
