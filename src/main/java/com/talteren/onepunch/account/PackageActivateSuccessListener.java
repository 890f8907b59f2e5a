/*
 * Handles a successful activation. A non-empty addpoint string is shown as a toast through the
 * controller's main-looper handler. A message keyed by the string hash of
 * PointWallManager.REFRESH_CHECK_IN is always dispatched to the shared WebViewHelper, whether or
 * not points were added.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.view.webview.util.JsCallFormatter;
import com.talteren.view.webview.util.WebViewHelper;

import org.json.JSONObject;

class PackageActivateSuccessListener implements Response.Listener<JSONObject> {
	final PackageActivateController controller;

	PackageActivateSuccessListener(PackageActivateController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (TestServerSetting.isTestServer()) {
			Log.d("checkin", "updatePackageActivate succuss");
		}
		String addpoint = response.optString("addpoint");
		// No toast is shown once releaseHandler has nulled the handler.
		if (!TextUtils.isEmpty(addpoint) && controller.handler != null) {
			controller.handler.post(new AddPointToastRunnable(this, addpoint));
		}
		Message msg = Message.obtain();
		msg.what = JsCallFormatter.stringHash(PointWallManager.REFRESH_CHECK_IN);
		WebViewHelper.getInstance().dispatch(msg.what, msg);
	}
}
