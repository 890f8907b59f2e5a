/*
 * Main-thread dispatcher for SettingsActivity. It maps message codes from the controller,
 * SettingsManager and AccountController to updates of the progress dialog, the settings, the cache
 * size and the logout result.
 */
package com.talteren.onepunch.setttings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.NotifySettings;

class SettingsHandler extends Handler {
	final SettingsActivity activity;

	SettingsHandler(SettingsActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages that arrive after the activity is destroyed are ignored, so late results do not
		// touch a finished screen.
		if (activity.destroyed) {
			return;
		}
		switch (msg.what) {
			// Codes 90000, 90100 and 90200 only show the progress dialog; every other handled code
			// dismisses it first.
			case 90000:
				activity.showProgressDialog();
				break;
			case SettingsManager.MSG_SETTINGS_CHANGED: // 设置项加载完成
				activity.dismissProgressDialog();
				// A payload that is not a NotifySettings becomes null, which setSettings accepts.
				NotifySettings settings = msg.obj != null && msg.obj instanceof NotifySettings ? (NotifySettings) msg.obj : null;
				activity.setSettings(settings);
				break;
			case 90100:
				activity.showProgressDialog();
				break;
			case 90101: // 缓存大小计算完成
				activity.dismissProgressDialog();
				activity.updateCacheSize(msg);
				break;
			case 90200:
				activity.showProgressDialog();
				break;
			case 90201: // 缓存清理完成
				activity.dismissProgressDialog();
				activity.updateCacheSize(msg);
				break;
			case 11010: // 退出登录成功
				activity.dismissProgressDialog();
				Toast.makeText(activity.getApplicationContext(),
						R.string.mine_info_activity_loginout_success_tips,
						Toast.LENGTH_SHORT).show();
				// A successful logout closes the settings screen right after the toast.
				activity.finish();
				break;
			case 11011: // 退出登录失败
				activity.dismissProgressDialog();
				Toast.makeText(activity.getApplicationContext(),
						R.string.mine_info_activity_loginout_fail_tips,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
