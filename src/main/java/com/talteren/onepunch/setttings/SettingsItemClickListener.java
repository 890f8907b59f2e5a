/*
 * Single click handler for the settings rows that dispatches on the view id. The FAQ, user
 * agreement and about rows open server pages in the in-app web view, titled with the row's string.
 * The clear-cache row opens the confirm dialog, and the update row starts an update check.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.navigation.LaunchHelper;

class SettingsItemClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsItemClickListener(SettingsActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qa:
				// The page paths are relative and BaseApi.getFullUrl completes them; the second
				// argument is the web view's title.
				LaunchHelper.openWebView(activity, BaseApi.getFullUrl("treasure_service/pages/faq/faq.jsp"),
	                    activity.getString(R.string.setting_item_qa));
				break;
			case R.id.userProtocol_item:
			    LaunchHelper.openWebView(activity, BaseApi.getFullUrl("treasure_service/pages/agreement-declaration/service.jsp"),
	                    activity.getString(R.string.settings_item_user_protocol_name));
			    break;
			case R.id.about:
			    LaunchHelper.openWebView(activity, BaseApi.getFullUrl("treasure_service/pages/about/about.jsp"),
	                    activity.getString(R.string.setting_item_about));
			    break;
			case R.id.cleanCache_item:
				activity.confirmClearCache();
				break;
			case R.id.checkUpdate:
				activity.checkUpdate();
				break;
			// Unknown ids are ignored, so a view wired to this listener without a matching case
			// does nothing.
			default:
				break;
		}
	}
}
