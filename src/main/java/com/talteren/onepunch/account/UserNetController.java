/*
 * Lazily created singleton client for the treasure_user_service path that sends verify-code and
 * logout requests on the cached Volley queue. Each method builds its URL from an endpoint number,
 * fills a body that starts from buildHead and wraps it. It then queues a JsonResultRequest with
 * the caller's listeners. Exceptions from building the request go back to the caller.
 */
package com.talteren.onepunch.account;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;

import org.json.JSONObject;

public class UserNetController extends BaseApi {

	private static UserNetController instance;
	private static final String tag = "UserNetController";
	private static final boolean debugLog = false;

	private Handler handler = new Handler(Looper.getMainLooper());


	public UserNetController() {
		requestQueue = VolleyQueues.getCachedQueue(context);
	}

	public static UserNetController getInstance() {
		// The unlocked first check skips the lock once an instance exists. The second check inside
		// the lock keeps two racing threads from each creating an instance.
		if (instance == null) {
			synchronized (UserNetController.class) {
				if (instance == null) {
					instance = new UserNetController();
				}
			}
		}
		return instance;
	}

	@Override
	protected String getPath() {
		return "treasure_user_service";
	}

	/**
	 * 请求验证码
	 *
	 * @param type     发送验证码的类型
	 */
	public void requestVerifyCode(String phoneNum, int type, boolean checkStatus, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws Exception {
		String url = buildUrl(12);

		JSONObject body = buildHead();
		body.put("mobnum", phoneNum);
		body.put("type", type);
		// checkuserstatus is sent only when checkStatus is true; otherwise the key is left out of
		// the body entirely.
		if (checkStatus) {
			body.put("checkuserstatus", 1);
		}

		JsonResultRequest request = new JsonResultRequest(url, wrapRequest(body), listener, errorListener);

		requestQueue.add(request);
	}

	/**
	 * 退出登录
	 */
	public void requestLogout(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws Exception {
		String url = buildUrl(13);

		JSONObject body = buildHead();
		// The logout body carries only the head fields and userid.
		body.put("userid", userId);

		JsonResultRequest request = new JsonResultRequest(url, wrapRequest(body), listener, errorListener);

		requestQueue.add(request);
	}
}
