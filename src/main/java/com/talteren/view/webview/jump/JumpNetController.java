/*
 * Singleton built on BaseApi that queues one JsonResultRequest per call. The URL comes from
 * buildUrl(1) with the "share" path. The body is buildHead() plus the tag, wrapped by wrapRequest.
 * Results go straight to the given Volley listeners.
 */
package com.talteren.view.webview.jump;

import android.content.Context;

import com.android.volley.Response;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpNetController extends BaseApi {
    private final boolean debug = false;
    private final String TAG = "WebJumpNetControler";
    private static JumpNetController instance = null;

    private JumpNetController(Context context){
        this.context = context;
        // Uses the shared cached Volley queue.
        requestQueue = VolleyQueues.getCachedQueue(context);
    }

    public synchronized static JumpNetController getInstance(Context context){
        if (instance == null){
            instance = new JumpNetController(context);
        }
        return instance;
    }

    /**
     * A JSONException from building the parameters propagates. JumpController catches it and
     * reports MSG_FAILURE.
     */
    public void requestData(String tag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws JSONException {
        String url = buildUrl(1);
        JSONObject param = buildHead();
        param.put("tag", tag);
        JsonResultRequest request = new JsonResultRequest(url,
                wrapRequest(param), listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    protected String getPath() {
        return "share";
    }

    public void release() {
        context = null;
        requestQueue = null;
        callback = null;
    }

    /**
     * After this, the next getInstance creates a new instance with a new queue reference.
     */
    public synchronized static void destroyInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

}
