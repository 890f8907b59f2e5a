/*
 * Sends cart requests to the treasure service over Volley. A single instance, created on first
 * use, holds the application context and the cached request queue. Each method builds the shared
 * header with buildHead, adds its own fields, wraps the body with wrapRequest, and posts it to the
 * numbered endpoint from buildUrl. Results and errors go only to the caller's listeners. A JSON
 * error while building the body is thrown to the caller before anything is queued.
 */
package com.talteren.onepunch.cart;

import com.android.volley.Response;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListService extends BaseApi {

	@Override
	protected String getPath() {
		return "treasure_service";
	}

	private ListService() {
		context = StarbabaApplication.getAppContext();
		requestQueue = VolleyQueues.getCachedQueue(context);
	}

	private static ListService instance;

	/**
	 * The method is synchronized so that two threads calling it for the first time cannot each
	 * create their own instance.
	 */
	public static synchronized ListService getInstance() {
		if (instance == null) {
			instance = new ListService();
		}
		return instance;
	}

	public void requestCart(Response.Listener<JSONObject> success,Response.ErrorListener error) throws Exception {
		String url = buildUrl(57);
		JSONObject path = buildHead();
		path.put("pageid", 1);
		path.put("requestlist", 1);

		JsonResultRequest request = new JsonResultRequest(
				url, wrapRequest(path),
				success, error);
		requestQueue.add(request);
	}

	/**
	 * Each id is unboxed before it is added, so a null element in ids throws NullPointerException
	 * and nothing is queued. An empty list sends an empty pid_array.
	 */
	public void requestProducts(Response.Listener<JSONObject> success,Response.ErrorListener error,ArrayList<Long> ids) throws Exception {
		String url = buildUrl(63);
		JSONArray array = new JSONArray();
		for (Long id : ids) {
			array.put(id.longValue());
		}
		JSONObject path = buildHead();
		path.put("pid_array", array);

		JsonResultRequest request = new JsonResultRequest(
				url, wrapRequest(path),
				success, error);
		requestQueue.add(request);
	}

	/**
	 * A null list is treated like an empty one: the request is still sent, with an empty
	 * pid_array.
	 */
	public void requestAddToCart(ArrayList<GambleBean> beans,Response.Listener<JSONObject> success,Response.ErrorListener error) throws Exception {
		String url = buildUrl(58);
		JSONObject path = buildHead();
		JSONArray array = new JSONArray();
		if (beans != null) {
			for (GambleBean bean : beans) {
				array.put(bean.productId);
			}
		}
		path.put("pid_array", array);
		path.put("requestlist", 1);

		JsonResultRequest request = new JsonResultRequest(
				url, wrapRequest(path),
				success, error);
		requestQueue.add(request);
	}

    /**
     * The body is identical to requestAddToCart. Only the endpoint number differs, so the server
     * tells add from remove by the URL alone.
     */
    public void requestRemoveFromCart(ArrayList<GambleBean> beans,Response.Listener<JSONObject> success,Response.ErrorListener error) throws Exception {
        String url = buildUrl(59);
        JSONObject path = buildHead();
        JSONArray array = new JSONArray();
        if (beans != null) {
            for (GambleBean bean : beans) {
                array.put(bean.productId);
            }
        }
        path.put("pid_array", array);
        path.put("requestlist", 1);

        JsonResultRequest request = new JsonResultRequest(
                url, wrapRequest(path),
                success, error);
        requestQueue.add(request);
    }
}
