/*
 * Common plumbing for the server clients: a subclass supplies its path and builds a URL from host,
 * path and funid, then wraps its fields with buildHead and wrapRequest before queuing on the
 * shared Volley queue. Host choice and the common parameters are static, so they work without an
 * instance.
 */
package com.talteren.onepunch.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.util.ChannelHelper;
import com.talteren.util.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the clients of the shop's server. A call is POSTed to
 * {@code <host><path>/common?funid=<funid>} with the body
 * {@code {"handle":0,"shandle":0,"data":{"phead":{...},<fields>}}}; phead carries the session token.
 */
public abstract class BaseApi {

    /**
     * The live server; a test server set in {@link TestServerSetting} takes its place.
     */
    private static final String LIVE_HOST = "https://api-server.example/";

    /**
     * Application context taken at construction; release sets it to null together with the queue
     * and callback.
     */
    public Context context;

    protected RequestQueue requestQueue;

    protected Object callback;

    public BaseApi() {
        context = StarbabaApplication.getAppContext();
        requestQueue = VolleyQueues.getCachedQueue(context);
    }

    protected abstract String getPath();

    protected String getBaseUrl() {
        return getHost();
    }

    public String buildUrl(int funid) {
        // The host ends in "/" and getPath has no slash, e.g. funid 17 with path treasure_service
        // gives <host>treasure_service/common?funid=17.
        return getBaseUrl() + getPath() + "/common?funid=" + funid;
    }

    public String buildUrlFrom(int funid, int from) {
        // e.g. funid 3 and from 2 give <host><path>/common?funid=3&from=2.
        return buildUrl(funid) + "&from=" + from;
    }

    public JSONObject buildHead() {
        JSONObject head = new JSONObject();
        try {
            // A JSONException here is only printed, and the head is returned without phead.
            head.put("phead", getCommonParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return head;
    }

    public JSONObject wrapRequest(JSONObject data) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("handle", 0);
        request.put("shandle", 0);
        // data is the object from buildHead plus the call's own fields; handle and shandle are
        // always 0.
        request.put("data", data);
        return request;
    }

    public void release() {
        context = null;
        // With requestQueue null, subclasses that check the queue before sending queue nothing.
        requestQueue = null;
        callback = null;
    }

    public static String getHost() {
        // Checked on every call, so switching the test server applies to the next URL built.
        return TestServerSetting.isTestServer() ? TestServerSetting.getHost() : LIVE_HOST;
    }

    public static String getFullUrl(String path) {
        return getHost() + path;
    }

    /**
     * The common parameters of every request: the session token (empty when logged out), the
     * app's version and channel.
     */
    public static JSONObject getCommonParams() {
        JSONObject params = new JSONObject();
        Context context = StarbabaApplication.getAppContext();
        try {
            String token = AccountController.getInstance().getToken();
            // A null token is sent as an empty string, so the key is always present.
            params.put("access_token", token == null ? "" : token);
            params.put("platform", "android");
            params.put("version", IntentUtils.getVersionName(context, context.getPackageName()));
            params.put("versioncode", IntentUtils.getVersionCode(context, context.getPackageName()));
            params.put("channel", ChannelHelper.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
