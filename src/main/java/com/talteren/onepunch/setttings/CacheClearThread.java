/*
 * Background thread that reports a start, empties the image cache, the data disk cache and the
 * download folder, then recomputes the size and posts it, so the size sent is what is left after
 * deletion.
 */
package com.talteren.onepunch.setttings;

import android.os.Message;

import com.common.util.cache.DataCache;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.image.CacheManager;

import java.io.File;

/**
 * Clears the caches that calculateCacheSize counts (images, data, downloads) off the main thread:
 * 90200 when it starts, then 90201 with the size left (a Long) in obj.
 */
class CacheClearThread extends Thread {
	final SettingsController controller;

	CacheClearThread(SettingsController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Sent before any deletion, so the screen can show progress first.
		controller.sendEmptyMessage(90200);
		DiskCache imageCache = CacheManager.getImageCache();
		if (imageCache != null) {
			imageCache.clear();
		}
		DataCache dataCache = CacheManager.getDataCache(controller.context);
		if (dataCache != null && dataCache.getDiskCache() != null) {
			dataCache.getDiskCache().clear();
		}
		// listFiles gives null when the folder is missing; the folder's contents are removed but
		// the folder itself is kept.
		File[] downloads = new File(AppConfig.StoragePaths.DOWNLOADS_PATH).listFiles();
		if (downloads != null) {
			for (File file : downloads) {
				delete(file);
			}
		}
		Message msg = new Message();
		msg.what = 90201;
		// Recomputed rather than assumed zero, so files that could not be removed still count.
		msg.obj = controller.calculateCacheSize();
		controller.sendMessage(msg);
	}

	private static void delete(File file) {
		// Depth first: children go before their folder, because deleting a folder that is not
		// empty fails.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// The result is not checked; a file that stays is simply left in place.
		file.delete();
	}
}
