/*
 * Posts the role code to endpoint ROLE_CODE of the treasure service and reports back through
 * SurviveCallback. A response leads to onSurvive with the rate. A Volley error, or an exception
 * while building the request, leads to onFailure.
 */
package com.talteren.onepunch.channel;

import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;

import org.json.JSONObject;

public class SurviveRequest extends BaseApi {

    @Override
    protected String getPath() {
        return "treasure_service";
    }

    public static interface SurviveCallback {
        public void onSurvive(float survive);

        public void onFailure();
    }

    private static final int ROLE_CODE = 6;

    public void requestSurvive(int role, SurviveCallback callback) {
        String url = buildUrl(ROLE_CODE);

        // A JSON or setup error is caught here and turned into onFailure, so the caller learns of
        // a failed build through the callback rather than an exception.
        try {
            JSONObject path = buildHead();
            path.put("role", role);

            JsonResultRequest request = new JsonResultRequest(
                    url, wrapRequest(path),
                    new SurviveSuccessListener(this, callback), new SurviveErrorListener(
                    this, callback));
            requestQueue.add(request);
        } catch (Exception ex) {
            callback.onFailure();
        }
    }

}
