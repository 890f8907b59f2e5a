/*
 * Sends address-book requests to the "treasure_service" path, all on endpoint code 20, and tells
 * them apart by the body's "action" field. "get" fetches the list, while "add" and "update" carry
 * the AddressBean serialized under "address". Each call builds the header, adds its fields, wraps
 * the body and queues a JsonResultRequest on the cached Volley queue. Replies go only to the
 * caller's listeners, and one lazily created instance holds the application context and the queue.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.bean.AddressBean;

import org.json.JSONObject;

public class AddressNetController extends BaseApi {

	private final boolean debugMode = false;

	private final String tag = "AccountNetControler";
	private static AddressNetController instance;

	@Override
	protected String getPath() {
		return "treasure_service";
	}

	/**
	 * Same double-checked creation as AccountApi: lock only while the instance is missing, and
	 * check again inside the lock.
	 */
	public static AddressNetController getInstance() {
		if (instance == null) {
			synchronized (AddressNetController.class) {
				if (instance == null) {
					instance = new AddressNetController();
				}
			}
		}
		return instance;
	}

	private AddressNetController() {
		context = StarbabaApplication.getAppContext();
		requestQueue = VolleyQueues.getCachedQueue(context);
	}

	// 获取地址列表
	public void fetchAddressList(Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(20);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "get");
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void addAddress(AddressBean addressBean, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(20);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "add");
		jsonObject.put("address", addressBean.toJson());
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}
    
	/**
	 * Add and update send the same body shape and differ only in the action string, so whatever
	 * identifies the address to change must come from the bean's JSON.
	 */
	public void updateAddress(AddressBean addressBean, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(20);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "update");
		jsonObject.put("address", addressBean.toJson());
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}
}
