package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.bean.AddressBean;

class AddressSaveErrorListener implements Response.ErrorListener {
	final AddressController controller;
	final AddressBean address;
	
	AddressSaveErrorListener(AddressController controller, AddressBean address) {
		this.controller = controller;
		this.address = address;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Same code as a save parse failure, so handlers check the type of obj; a failed delete
		// (status 0) is 100204.
		controller.sendMessage(1002, address.status == 0 ? 100204 : 100202, error);
	}
}
