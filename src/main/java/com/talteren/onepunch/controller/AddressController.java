/*
 * Holds the user's address list and sends list, update and add requests through
 * AddressNetController. Results go out as messages on key 1002 of the dispatcher this controller
 * inherits from BaseController. Each success listener replaces the list through parseAddressList
 * before it sends its code. A synchronous failure of the request call sends the failure code with
 * no obj, while listener failures carry the VolleyError or Exception as obj.
 */
package com.talteren.onepunch.controller;

import com.talteren.onepunch.account.AddressNetController;
import com.talteren.onepunch.bean.AddressBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressController extends BaseController {
	private static final String tag = "AddressController";
	private static final boolean debugEnabled = false;
	
	private static AddressController instance;
	
	private ArrayList<AddressBean> addressList;
	
	private AddressController() {
		initAddressList();
	}
	
	private void initAddressList() {
		addressList = new ArrayList<AddressBean>();
	}
	
	public static synchronized AddressController getInstance() {
		if (instance == null) {
			instance = new AddressController();
		}
		return instance;
	}
	
	/**
	 * Returns the live field; a later parse swaps in a new list, so a reference kept from earlier
	 * stops reflecting updates.
	 */
	public ArrayList<AddressBean> getAddressList() {
		return addressList;
	}
	
	/**
	 * Sent on key 1004, not on 1002 like the request results.
	 */
	public void onAddressChanged(AddressBean newAddress) {
		sendMessage(1004, 100402, newAddress);
	}
	
	/**
	 * parse address json object to list, no exception handled here
	 * */
	void parseAddressList(JSONObject json) throws Exception {
		// The field is replaced before parsing. If "addresslist" is absent, optJSONArray gives
		// null and length() throws, which leaves the list empty; an entry that throws leaves it
		// partly filled.
		addressList = new ArrayList<AddressBean>();
		
		JSONArray addressArray = json.optJSONArray("addresslist");
		for (int i=0; i<addressArray.length(); i++) {
			AddressBean address = new AddressBean();
			address.parseJson(addressArray.optJSONObject(i));
			addressList.add(address);
		}
	}
	
	public void loadAddressList() {
		AddressNetController anc = AddressNetController.getInstance();
		
		try {
			anc.fetchAddressList(new AddressListResponseListener(this),
					new AddressListErrorListener(this));
		} catch (Exception e) {
			sendMessage(1002, 100206);
			e.printStackTrace();
		}
	}
	
	public void updateAddress(AddressBean address) {
		AddressNetController anc = AddressNetController.getInstance();
		
		try {
			anc.updateAddress(address, new AddressSaveResponseListener(this, address),
					new AddressSaveErrorListener(this, address));
		} catch (Exception e) {
			sendMessage(1002, 100202);
			e.printStackTrace();
		}
	}
	
	/**
	 * This sends the address through AddressNetController.addAddress and reports the matching
	 * entry found in the returned list. Failure is code 100208.
	 */
	public void addAddress(AddressBean address) {
		AddressNetController anc = AddressNetController.getInstance();
		
		try {
			anc.addAddress(address, new AddressMatchResponseListener(this, address),
					new AddressMatchErrorListener(this));
		} catch (Exception e) {
			sendMessage(1002, 100208);
			e.printStackTrace();
		}
	}
}
