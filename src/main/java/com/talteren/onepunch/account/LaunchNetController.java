/*
 * Singleton request builder for the launch-page config, based on BaseApi with the service path
 * from getPath. requestLaunchData builds the URL with buildUrl and the header with buildHead,
 * wraps the header, and adds a JsonResultRequest to the cached Volley queue. Responses and errors
 * go to the listeners passed in. destroyInstance, called from LaunchController.release, releases
 * the base state, drops the context and queue, and clears the singleton.
 */
package com.talteren.onepunch.account;

import android.content.Context;

import org.json.JSONObject;

import com.android.volley.Response;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;

public class LaunchNetController extends BaseApi {
    private final boolean debugEnabled = false;
    private final String tag = "LaunchNetControler";
    private static LaunchNetController instance;

    @Override
    protected String getPath() {
        return "treasure_service";
    }

    /**
     * Synchronized lazy creation; only the first caller's context is used.
     */
    public static synchronized LaunchNetController getInstance(Context context) {
        if(instance == null) {
            instance = new LaunchNetController(context);
        }
        return instance;
    }

    /**
     * 私有化构造方法，防止被外部实例化
     * @param context Context
     */
    private LaunchNetController(Context context) {
        super();
        // Keeps the application context; the request queue comes from VolleyQueues' cache.
        this.context = context.getApplicationContext();
        requestQueue = VolleyQueues.getCachedQueue(context);
    }

    /**
     * 请求启动页数据
     * @param listener Response.Listener
     * @param errorListener Response.ErrorListener
     * @throws Exception
     */
    public void requestLaunchData(Response.Listener<JSONObject> listener
            , Response.ErrorListener errorListener) throws Exception {
        // Exceptions from building the URL, header or request propagate to the caller;
        // LaunchController.requestLaunchData catches them.
        String url = buildUrl(32);

        JSONObject head = buildHead();
        JsonResultRequest request = new JsonResultRequest(url, wrapRequest(head), listener, errorListener);
        requestQueue.add(request);
    }

    public void release2() {
        super.release();
        context = null;
        requestQueue = null;
    }

    /**
     * Synchronized so that release and clearing the reference happen together; a later getInstance
     * creates a new controller.
     */
    public synchronized static void destroyInstance() {
        if(instance!=null) {
            instance.release2();
            instance = null;
        }
    }
}
