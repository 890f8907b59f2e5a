package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddressSaveErrorListener implements Response.ErrorListener {
	final AddressController controller;
	
	AddressSaveErrorListener(AddressController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Same code as a save parse failure, so handlers check the type of obj.
		controller.sendMessage(1002, 100202, error);
	}
}
