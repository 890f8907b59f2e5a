/*
 * Singleton client that sends the push logout request over Volley, extending BaseApi, which
 * supplies URL building, the request head and request wrapping. getInstance builds one instance
 * from the first context it is given and binds it to a cached Volley queue; later calls reuse that
 * instance whatever context they pass. destroyInstance releases the context, queue and callback
 * and drops the instance, so the next getInstance builds a fresh one.
 */
package com.talteren.onepunch.push;

import android.content.Context;

import com.common.lib.file.FileUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.debug.TestServerSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNetController extends BaseApi {
    private final boolean enabled = false;
    private final String tag = "PushNetControler";
    private static PushNetController instance = null;

    private PushNetController(Context context) {
        this.context = context;
        requestQueue = VolleyQueues.getCachedQueue(this.context);
    }

    public synchronized static PushNetController getInstance(Context context) {
        if (instance == null) {
            instance = new PushNetController(context);
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        // The test host is chosen only when test-server mode is on and the test marker file also
        // exists on storage; if either condition is false, the production host is used.
        if (TestServerSetting.isTestServer()
                && FileUtils.isFileExists(AppConfig.StoragePaths.TEST_FILE_PATH)) {
            return "http://api-test.example/";
        } else {
            return "http://push.example/";
        }
    }

    @Override
    protected String getPath() {
        return "push_service";
    }

    /**
     * 获取登出数据
     */
    public void requestLogout(String gtId, String logoutToken,
                              Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener)
            throws JSONException {

        // 666 is the action code handed to buildUrl; the body is the head from buildHead with gtId
        // and logoutToken added, then wrapped by wrapRequest.
        int action = 666;
        String url = buildUrl(action);
        JSONObject requestJe = buildHead();
        requestJe.put("gtId", gtId);
        requestJe.put("logoutToken", logoutToken);

        JSONObject paramsJe = wrapRequest(requestJe);
        JsonResultRequest jsonRequest = new JsonResultRequest(url, paramsJe,
                listener, errorListener);

        // 设置超时时间
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                0.0F));
        // With a 30000 ms timeout, 3 retries and a backoff multiplier of 0, every one of the up to
        // four attempts waits the same 30 s.
        requestQueue.add(jsonRequest);
    }

    /**
     * Leaves the instance without a queue or context; destroyInstance calls this and then drops
     * the instance so it is not reused.
     */
    public void release() {
        this.context = null;
        requestQueue = null;
        callback = null;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
