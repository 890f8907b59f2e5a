/*
 * Volley request that POSTs a JSON body and checks the server's status in the parse step, so
 * listeners only see successful replies. Volley parses off the main thread and then delivers to
 * the listener or the error listener.
 */
package com.talteren.onepunch.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a JSON body and checks the server's status itself: a reply whose {@code result.status} is
 * 1 reaches the listener whole; any other reply reaches the error listener as a
 * {@link VolleyError} carrying the server's {@code result.msg}.
 */
public class JsonResultRequest extends JsonRequest<JSONObject> {

    public JsonResultRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // A null body sends no content at all rather than the text "null".
        super(Request.Method.POST, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            JSONObject reply = new JSONObject(json);
            JSONObject result = reply.optJSONObject("result");
            // e.g. {"result":{"status":0,"msg":"x"}} becomes a plain VolleyError with message x,
            // which ErrorToaster shows; a reply with no result object gives one with a null
            // message.
            if (result == null || result.optInt("status") != 1) {
                return Response.error(new VolleyError(result == null ? null : result.optString("msg")));
            }
            // The whole reply, not only result, reaches the listener; the cache entry comes from
            // the HTTP headers.
            return Response.success(reply, HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException e) {
            // A bad charset or unparsable JSON becomes a ParseError, which ErrorToaster treats as
            // a transport failure.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Fire-and-forget calls pass no listener.
        if (response != null) {
            super.deliverResponse(response);
        }
    }
}
