/*
 * Same body as StartCountSaver: commits AppConfig.startCount as read at run time, after
 * shouldPromptRate has advanced it.
 */
package com.talteren.onepunch.config2;

import android.content.SharedPreferences;

class StartCountUpdater implements Runnable {
	final AppConfig appConfig;
	final SharedPreferences.Editor editor;
	
	StartCountUpdater(AppConfig appConfig, SharedPreferences.Editor editor) {
		this.appConfig = appConfig;
		this.editor = editor;
	}
	
	@Override
	public void run() {
		editor.putInt("config_start_count", appConfig.startCount).commit();
	}
}
