/*
 * Clickable span that opens a web view on the full URL that BaseApi builds from a fixed relative
 * path. The page is titled with the user-protocol string and opened with the application context.
 */
package com.talteren.view.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.navigation.LaunchHelper;

class UserProtocolSpan extends ClickableSpan {
	final LoginActivity activity;

	UserProtocolSpan(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		LaunchHelper.openWebView(activity.getApplicationContext(), BaseApi.getFullUrl("treasure_service/pages/agreement-declaration/service.jsp"),
				activity.getString(R.string.settings_item_user_protocol_name));
	}
}
