/*
 * Builds and queues JSON requests for the account endpoints of the "treasure_service" path: login,
 * user lookup, registration, phone binding, password reset, profile updates and account info.
 * Every request method follows the same steps. It gets a URL from the base class by a numeric
 * endpoint code, starts the body from buildHead(), adds its own fields if it has any, wraps the
 * body with wrapRequest, and adds a JsonResultRequest to the shared cached Volley queue. Results
 * reach the caller only through the listeners it passes in; no method returns data or keeps
 * response state.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.bean.UserInfo;

import org.json.JSONObject;

public class AccountApi extends BaseApi {

	private final boolean debugMode = false;

	private final String tag = "AccountNetControler";
	private static AccountApi instance;

	/**
	 * Supplies the service path for the base class, the same value AddressNetController uses.
	 */
	@Override
	protected String getPath() {
		return "treasure_service";
	}

	/**
	 * Only delegates to the base header; each request below starts its body from the object
	 * returned here.
	 */
	@Override
	public JSONObject buildHead() {
		return super.buildHead();
	}

	/**
	 * Double-checked creation: the outer null check skips the lock once the instance exists, and
	 * the inner check under the class lock stops two threads that both saw null from each building
	 * an instance.
	 */
	public static AccountApi getInstance() {
		if (instance == null) {
			synchronized (AccountApi.class) {
				if (instance == null) {
					instance = new AccountApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get the object; it holds the application context,
	 * not a caller's context, plus the cached queue from VolleyQueues.
	 */
	private AccountApi() {
		context = StarbabaApplication.getAppContext();
		requestQueue = VolleyQueues.getCachedQueue(context);
	}
	
	// loginname ,login_type,petname
	public void loginWithType(String userName, String loginName, String scode,
			String icon,int loginType, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// The controller state is read once and used both for the URL (endpoint code 46 via
		// buildUrlFrom) and for the "from" body field, so the two always carry the same value.
		int state = AccountController.getInstance().getState();
		String url = this.buildUrlFrom(46, state);
		JSONObject jsonObject = this.buildHead();
		// Keys differ from parameter names: loginName goes to "loginname" and userName to
		// "petname". JSONObject.put with a null value removes the key, so a null icon or scode is
		// simply left out of the body.
		jsonObject.put("loginname", loginName);
		jsonObject.put("scode", scode);
		jsonObject.put("login_type", loginType);
		jsonObject.put("petname", userName);
		jsonObject.put("icon", icon);
		jsonObject.put("from", state);
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void fetchUserInfo(String userId, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// Endpoint code 13; the body is the header plus "userid" only.
		String url = this.buildUrl(13);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("userid", userId);
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void register(String userPassword, String userTel,
			String loginname, String icon, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(1);
		JSONObject jsonObject = this.buildHead();
		// Mapping to server keys: icon is sent as "state", userTel as "phone", userPassword as
		// "password" and loginname as "petname".
		jsonObject.put("state", icon);
		jsonObject.put("phone", userTel);
		jsonObject.put("password", userPassword);
		jsonObject.put("petname", loginname);
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void bindPhoneNum(String userTel, String scode, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// Endpoint 47 serves this method and the three update methods below. Each sends action
		// "update" with a "userwrap" taken from a UserInfo; here that object is fresh and has only
		// the phone number set, and the verification code travels beside it as "scode".
		String url = this.buildUrl(47);
		UserInfo userInfo = new UserInfo();
		userInfo.setPhoneNum(userTel);
		JSONObject jsonObject = this.buildHead(); 
		jsonObject.put("action", "update");
		jsonObject.put("userwrap", userInfo.toJson());
		jsonObject.put("scode", scode);
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	// 修改密码
	public void resetPassword(String userTel, String userPassword, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// Endpoint code 4; the body carries the phone and "new_password" with nothing else beyond
		// the header.
		String url = this.buildUrl(4);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("phone", userTel);
		jsonObject.put("new_password", userPassword);
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void updateUserWrap(UserInfo userInfo, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// Unlike the single-field updates, this serializes the caller's whole UserInfo, so
		// whatever that object carries is sent.
		String url = this.buildUrl(47);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "update");
		jsonObject.put("userwrap", userInfo.toJson());
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void updateUserName(String userName, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(47);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "update");
		jsonObject.put("userwrap", userInfo.toJson());
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	public void updateUserAvatar(String userAvatar, Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		String url = this.buildUrl(47);
		UserInfo userInfo = new UserInfo();
		// The avatar string is stored with setAvatarUpload exactly as given, with no encoding or
		// checking here.
		userInfo.setAvatarUpload(userAvatar);
		JSONObject jsonObject = this.buildHead();
		jsonObject.put("action", "update");
		jsonObject.put("userwrap", userInfo.toJson());
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param pListener
	 * @param errorListener
	 * @throws Exception
	 */
	public void fetchAccountInfo(Response.Listener<JSONObject> pListener,
			Response.ErrorListener errorListener) throws Exception {
		// Endpoint code 23 with a body that is only the header, so the account is identified by
		// whatever buildHead supplies.
		String url = this.buildUrl(23);
		JSONObject jsonObject = this.buildHead();
		JsonResultRequest jsonResult = new JsonResultRequest(url,
				this.wrapRequest(jsonObject), pListener, errorListener);
		this.requestQueue.add(jsonResult);
	}


}
