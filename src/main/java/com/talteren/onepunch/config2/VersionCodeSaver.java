/*
 * Commits only AppConfig.curVersionCode, read at run time; the last-version key is left as stored.
 * checkVersion uses it on a first launch.
 */
package com.talteren.onepunch.config2;

import android.content.SharedPreferences;

class VersionCodeSaver implements Runnable {
	final AppConfig appConfig;
	final SharedPreferences.Editor editor;
	
	VersionCodeSaver(AppConfig appConfig, SharedPreferences.Editor editor) {
		this.appConfig = appConfig;
		this.editor = editor;
	}

	@Override
	public void run() {
		editor.putInt("config_cur_ver_code", appConfig.curVersionCode);
		editor.commit();
	}
}
