/*
 * Sends two POST calls on the treasure_service path: a paged list fetch under funid 17 and a
 * refresh of known items by id under funid 10. Each request is queued with relay objects built
 * from this controller and the caller's callback, and those relays handle the reply. An exception
 * while the body is built ends the call with nothing queued, so the caller then hears nothing.
 */
package com.talteren.onepunch.account;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.util.log.Logger;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged listing and refresh requests; responses are handed to relay objects, and page results
 * reach the callback on the main thread.
 */
public class GambleNetController extends BaseApi {
	private static final String TAG = "GableNetController";
	private static final boolean VERBOSE = true;

	public static interface PageCallback {
		public void onPageLoaded(ArrayList<GambleBean> list, int nextPage);

		public void onError(Exception e);
	}

	public static interface UpdateCallback {
		public void onUpdated(ArrayList<GambleBean> beans);

		public void onError(Exception e);
	}

	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
	 * built the controller.
	 */
	Handler mainHandler;

	/**
	 * Not a singleton: each instance makes its own main-thread Handler and shares the cached
	 * queue.
	 */
	public GambleNetController() {
		Logger.setEnabled(VERBOSE, TAG);
		mainHandler = new Handler(Looper.getMainLooper());
		requestQueue = VolleyQueues.getCachedQueue(context);
	}

	public void requestNextPage(int pageId, PageCallback callback) {
		// buildUrl gives <host>treasure_service/common?funid=17 here.
		String url = buildUrl(17);
		try {
			JSONObject json = buildHead();
			// The paging fields sit inside data beside phead, e.g.
			// {"phead":{...},"ispage":1,"pageid":pageId}.
			json.put("ispage", 1);
			json.put("pageid", pageId);
			// With no queue the request is silently dropped and the callback is never called.
			if (requestQueue != null) {
				Log.i(TAG, "requestNextPage -- url:" + url);
				Log.i(TAG, "requestNextPage -- data:" + json.toString());
				requestQueue.add(new JsonResultRequest(url, wrapRequest(json),
						new NextPageListener(this, callback),
						new ErrorRelay(this, callback)));
			}
		} catch (Exception e) {
		}
	}

	public void updatePeriodList(ArrayList<GambleBean> beans, UpdateCallback callback) {
		// funid 10; for beans with ids 5 and 9, data holds "periodlist":[5,9] beside phead.
		String url = buildUrl(10);
		try {
			JSONObject json = buildHead();
			JSONArray array = new JSONArray();
			// Only each bean's itemId is sent; beans must be non-null or the loop throws, which is
			// swallowed below.
			for (int i = 0; i < beans.size(); i++) {
				array.put(beans.get(i).id);
			}
			json.put("periodlist", array);
			if (requestQueue != null) {
				Log.i(TAG, "update -- url:" + url);
				Log.i(TAG, "update -- data:" + json.toString());
				requestQueue.add(new JsonResultRequest(url, wrapRequest(json),
						new JsonResponseRelay(this, callback), new ErrorLogRelay(this, callback)));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps input order and size: one entry per array index, including indices whose element is
	 * not an object, for which optJSONObject passes null to parseObject.
	 */
	public static ArrayList<GambleBean> parseGambleList(JSONArray array) {
		ArrayList<GambleBean> list = new ArrayList<GambleBean>();
		// Null or empty input gives an empty list, never null.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(JsonInjectUtils.parseObject(
						GambleBean.class, array.optJSONObject(i)));
			}
		}
		return list;
	}

	@Override
	protected String getPath() {
		// The segment placed between the host and /common in every URL this controller builds.
		return "treasure_service";
	}

	/**
	 * Called on the response thread before the list is posted, so deadlines are reset before the
	 * UI sees the beans.
	 */
	void refreshItems(ArrayList<GambleBean> beans) {
		// Changes the beans in place; an empty list does nothing and a null list throws.
		for (GambleBean bean : beans) {
			bean.resetDeadline();
		}
	}

}
