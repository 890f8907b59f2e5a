/*
 * Background thread that reports a start, computes the cache size with calculateCacheSize, then
 * posts the result.
 */
package com.talteren.onepunch.setttings;

import android.os.Message;

/**
 * Computes the cache size off the main thread: 90100 when it starts, then 90101 with the size
 * (a Long) in obj.
 */
class CacheSizeThread extends Thread {
	final SettingsController controller;

	CacheSizeThread(SettingsController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.sendEmptyMessage(90100);
		Message msg = new Message();
		msg.what = 90101;
		msg.obj = controller.calculateCacheSize();
		controller.sendMessage(msg);
	}
}
