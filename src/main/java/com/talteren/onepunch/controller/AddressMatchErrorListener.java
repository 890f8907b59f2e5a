/*
 * Reports a failed add request as 100208 on key 1002 with the VolleyError as obj, the same code
 * addAddress sends on a synchronous failure.
 */
package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddressMatchErrorListener implements Response.ErrorListener {
	final AddressController controller;
	
	AddressMatchErrorListener(AddressController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.sendMessage(1002, 100208, error);
	}
}
