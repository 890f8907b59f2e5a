/*
 * FragmentActivity counterpart of BaseActivity: it removes the title bar, sets a destroyed flag
 * before teardown, and sends paired resume and pause reports to the application and to Umeng
 * analytics under the class name.
 */
package com.talteren.onepunch.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.talteren.onepunch.StarbabaApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	public boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		this.destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StarbabaApplication.getInstance().onActivityResumed(this);
		// The same class name is passed to onPageEnd in onPause, so each page start has a matching
		// end.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StarbabaApplication.getInstance().onActivityPaused(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
