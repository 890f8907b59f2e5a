/*
 * Broadcast receiver that, when DownloadManager reports a finished download, looks up that
 * download's local file path in the PointWallManager's DownloadManager and starts an install of it
 * through IntentUtils.installApk. Broadcasts with any other action are ignored. Nothing is
 * installed if the lookup returns no row or throws.
 */
package com.talteren.onepunch.account;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talteren.util.IntentUtils;

class DownloadCompleteReceiver extends BroadcastReceiver {

	final PointWallManager controller;

	DownloadCompleteReceiver(PointWallManager controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			String apkPath = null;
			// 下载完毕，安装应用
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);

			Cursor cursor = null;

			try {
				cursor = controller.downloadManager.query(query);
				if (cursor.moveToFirst()) {
					apkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor even when the query or the column read
				// throws.
				if (cursor != null) {
					cursor.close();
				}
			}

			// 安装应用
			if (apkPath != null) {
				IntentUtils.installApk(apkPath, controller.appContext);
			}
		}
	}

}
