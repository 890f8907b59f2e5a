package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.talteren.onepunch.bean.AddressBean;

import org.json.JSONObject;

class AddressSaveResponseListener implements Response.Listener<JSONObject> {
	final AddressController controller;
	final AddressBean address;
	
	AddressSaveResponseListener(AddressController controller, AddressBean address) {
		this.controller = controller;
		this.address = address;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// Success is reported only after the returned list parses, and obj is the address that
			// was sent; a deleted (status 0) address is reported as 100203.
			controller.parseAddressList(response);
			controller.sendMessage(1002, address.status == 0 ? 100203 : 100201, address);
		} catch (Exception e) {
			e.printStackTrace();
			controller.sendMessage(1002, 100202, e);
		}
	}
}
