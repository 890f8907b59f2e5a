/*
 * Base activity that removes the title bar, records when it is destroyed, and reports each resume
 * and pause to the application object and to Umeng analytics, using the concrete class name as the
 * page name.
 */
package com.talteren.onepunch.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.talteren.onepunch.StarbabaApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	public boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy runs, so code that runs during teardown already sees true.
		this.destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StarbabaApplication.getInstance().onActivityResumed(this);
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
