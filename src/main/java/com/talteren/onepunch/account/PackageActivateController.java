/*
 * Sends a package-activation request to the appdownload_service path, with the package name added
 * to the body built by buildHead. Successes go to PackageActivateSuccessListener and failures to
 * PackageActivateErrorListener. The error listener uses handler and retryCount here to schedule
 * delayed retries. releaseHandler nulls the handler, which stops any further retries and point
 * toasts.
 */
package com.talteren.onepunch.account;

import android.os.Handler;
import android.os.Looper;

import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivateController extends BaseApi {

	Handler handler;

	private final static int activateType = 3;

	public PackageActivateController() {
		requestQueue = VolleyQueues.getCachedQueue(context);
		// Bound to the main looper, so toasts and retries posted here run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected String getPath() {
		return "appdownload_service";
	}

	/**
	 * Shared by every retry on this instance and incremented only by PackageActivateErrorListener.
	 */
	int retryCount;

	public void activatePackage(final String pkgname) {
		String url = buildUrl(activateType);

		try {
			JSONObject json = buildHead();
			json.put("pkgname", pkgname);

			JsonResultRequest request = new JsonResultRequest(url, wrapRequest(json),
					new PackageActivateSuccessListener(this), new PackageActivateErrorListener(this, pkgname));
			// Each call builds fresh listeners, so a retry carries its own package name into its
			// error listener.
			requestQueue.add(request);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void releaseHandler() {
		handler = null;
	}
}
