/*
 * Loads the list returned by an add request into the controller, then reports 100207 on key 1002
 * with the entry that matches the sent address as obj. Any exception reports 100208 with the
 * exception as obj.
 */
package com.talteren.onepunch.controller;

import com.android.volley.Response;
import com.talteren.onepunch.bean.AddressBean;

import java.util.ArrayList;

import org.json.JSONObject;

class AddressMatchResponseListener implements Response.Listener<JSONObject> {
	final AddressController controller;
	final AddressBean address;
	
	AddressMatchResponseListener(AddressController controller, AddressBean address) {
		this.controller = controller;
		this.address = address;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// parse address list
			controller.parseAddressList(response);
			
			// notify result: the last address in the list matching the given one
			AddressBean result = null;
			ArrayList<AddressBean> addressList = controller.getAddressList();
			if (addressList != null) {
				for (AddressBean ab : addressList) {
					// Each match overwrites the result, so with duplicates the last match wins;
					// with no match obj is null and the code is still 100207.
					result = ab.isSameAddress(address) ? ab : result;
				}
			}
			controller.sendMessage(1002, 100207, result);
		} catch (Exception e) {
			e.printStackTrace();
			controller.sendMessage(1002, 100208, e);
		}
	}
}
