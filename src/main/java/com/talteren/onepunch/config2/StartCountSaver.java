/*
 * Commits AppConfig.startCount to the start-count key, reading the field when the Runnable runs,
 * not when it is built.
 */
package com.talteren.onepunch.config2;

import android.content.SharedPreferences;

class StartCountSaver implements Runnable {
	final AppConfig appConfig;
	final SharedPreferences.Editor editor;
	
	StartCountSaver(AppConfig appConfig, SharedPreferences.Editor editor) {
		this.appConfig = appConfig;
		this.editor = editor;
	}
	
	@Override
	public void run() {
		editor.putInt("config_start_count", appConfig.startCount).commit();
	}
}
