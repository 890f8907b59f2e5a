/*
 * Receives the download-complete broadcast and hands the finished download id to a
 * DownloadCompleteTask on a new thread, because onReceive runs on the main thread and the task
 * unzips and reads files.
 */
package com.talteren.onepunch.push.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final BackgroundUpdateStrategy strategy;

    DownloadCompleteReceiver(BackgroundUpdateStrategy mStrategy) {
        strategy = mStrategy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        long downloadId =
                intent.getLongExtra("extra_download_id", -1L);
        Thread task = new DownloadCompleteTask(this, downloadId);
        task.start();

    }
}
