/*
 * Schedules a retry of a failed activation through the controller's handler while the handler is
 * still set and the retry count allows it. It logs only against the test server.
 */
package com.talteren.onepunch.account;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.debug.TestServerSetting;

class PackageActivateErrorListener implements Response.ErrorListener {
	final PackageActivateController controller;

	final String packageName;

	PackageActivateErrorListener(PackageActivateController controller, String packageName) {
		this.controller = controller;
		this.packageName = packageName;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// 最多重试3次，每次间隔一分钟
		if (controller.handler != null && controller.retryCount++ < 3) {
			controller.handler.postDelayed(new RetryActivateRunnable(this), 60000);
		}
		if (TestServerSetting.isTestServer()) {
			Log.d("checkin", "updatePackageActivate faild");
		}
	}
}
