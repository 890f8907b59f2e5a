/*
 * Commits AppConfig.curVersionCode and lastVersionCode, read at run time, in one commit.
 * checkVersion uses it when the stored version differs from the installed one.
 */
package com.talteren.onepunch.config2;

import android.content.SharedPreferences;

class VersionInfoSaver implements Runnable {
	final AppConfig appConfig;
	final SharedPreferences.Editor editor;
	
	VersionInfoSaver(AppConfig appConfig, SharedPreferences.Editor editor) {
		this.appConfig = appConfig;
		this.editor = editor;
	}
	
	@Override
	public void run() {
		editor.putInt("config_cur_ver_code", appConfig.curVersionCode);
		editor.putInt("config_last_ver_code", appConfig.lastVersionCode);
		editor.commit();
	}
}
