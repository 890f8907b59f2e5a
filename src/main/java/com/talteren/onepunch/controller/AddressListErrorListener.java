/*
 * Reports a failed list fetch as 100206 on key 1002 with the VolleyError as obj; the list is left
 * unchanged.
 */
package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddressListErrorListener implements Response.ErrorListener {
	final AddressController controller;
	
	AddressListErrorListener(AddressController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.sendMessage(1002, 100206, error);
	}
}
