/*
 * Process-wide client for the treasure_service path. Each request builds a head with BaseApi's
 * buildHead, wraps it and queues a JsonResultRequest. requestCategoryData passes on the caller's
 * listeners. sendTabStatistics adds the jump value and queues its request with no listeners, so
 * its result is discarded. Both methods rethrow whatever building the URL, body or request throws.
 */
package com.talteren.onepunch.account;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;

import org.json.JSONObject;

public class TreasureNetController extends BaseApi {

	private static TreasureNetController instance;

	private final boolean debugLog = false;
	private final String tag = "TreasureNetController";

	public TreasureNetController() {
		// debugLog is a constant false, so Logger output for this tag is disabled.
		Logger.setEnabled(debugLog, tag);
	}

	/**
	 * synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public synchronized static TreasureNetController getInstance() {
		if (instance == null) {
			instance = new TreasureNetController();
		}
		return instance;
	}

	@Override
	protected String getPath() {
		return "treasure_service";
	}

	public void requestCategoryData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws Exception {
		String url = buildUrl(52);
		Logger.debug(tag, "requestCategoryData url:" + url);

		JSONObject body = buildHead();

		JsonResultRequest request = new JsonResultRequest(url, wrapRequest(body), listener, errorListener);

		requestQueue.add(request);
	}

	public void sendTabStatistics(String jump) throws Exception {
		String url = buildUrl(70);
		Logger.debug(tag, "statisticsTabData url:" + url);
		JSONObject body = buildHead();
		body.put("jump", jump);

		JsonResultRequest request = new JsonResultRequest(url, wrapRequest(body), null, null);
		requestQueue.add(request);
	}
}
