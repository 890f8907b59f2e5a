/*
 * Chain link that turns a push message into a background file download through the bundled
 * DownloadManager. process accepts response type 0 with operate 2, enqueues the file and keeps its
 * DownloadRecord in pendingDownloads under the download id. The DownloadCompleteReceiver
 * registered in the constructor later starts a DownloadCompleteTask, which takes the record back
 * out by id and finishes the work.
 */
package com.talteren.onepunch.push.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.lib.file.FileUtils;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.DownloadUriResolver;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.PushMessageUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BackgroundUpdateStrategy extends AbstractPushHandler {
    private final boolean loggable = false;
    private final String tag = "BackgroundUpdateActionStrategy";

    /**
     * 下载工具
     */
    private DownloadManager downloadManager;
    DownloadUriResolver downloadHelper;

    /**
     * 监听下载完成的监听器
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * 后台待处理下载任务
     */
    ConcurrentHashMap<Long, DownloadRecord> pendingDownloads;

    public BackgroundUpdateStrategy(Context context) {
        super(context);
        // The receiver is registered before the manager and map exist, which is why
        // DownloadCompleteTask checks pendingDownloads for null.
        registerDownloadReceiver();

        downloadManager = new DownloadManager(context, context.getPackageName());
        downloadHelper = new DownloadUriResolver(downloadManager);
        pendingDownloads = new ConcurrentHashMap<>();
    }

    @Override
    public boolean process(MessageInfo message) {
        if (message == null) return false;
        if ((message.getResponseType() == 0)) {
            String params = message.getResponseParams();
            try {
                JSONObject je = new JSONObject(params);
                int opt = je.optInt("operate");
                // Once operate is 2, the message counts as handled even when enqueueing fails: the
                // failure is reported as HANDLE_FAIL and the chain still stops here.
                if (opt == 2) {
                    boolean enqueue = enqueueDownload(PushMessageUtils.toDownloadRecord(message));
                    if (!enqueue) {
                        // 任务添加失败，结束本批消息
                        if (handlerRef != null && handlerRef.get() != null) {
                            Handler handler = handlerRef.get();
                            Message msg = new Message();
                            msg.what = ErrorCodes.HANDLE_FAIL;
                            msg.obj = message;
                            handler.sendMessage(msg);
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 添加下载任务， 并设置下载完成后的路径
     */
    public boolean enqueueDownload(DownloadRecord record) {
        if (context == null || record == null || downloadManager == null) return false;
        String urlStr = record.getUrl();
        if (urlStr == null || TextUtils.isEmpty(urlStr.trim())) return false;
        Uri link = Uri.parse(urlStr);
        String fileName = link.getLastPathSegment();
        // The URL's hash is prefixed to keep names from different URLs apart; for example, a URL
        // ending in data.zip with hashCode 12345 gives 12345_data.zip, and a URL with no last path
        // segment gives just 12345.
        if (fileName != null) {
            fileName = String.valueOf(urlStr.hashCode() + "_" + fileName);
        } else {
            fileName = String.valueOf(urlStr.hashCode());
        }
        DownloadManager.Request request = new DownloadManager.Request(link);
        FileUtils.makeDirs(AppConfig.StoragePaths.DOWNLOADS_PATH);
        request.setDestinationInExternalPublicDir(AppConfig.StoragePaths.DOWNLOADS_RELATIVE, fileName);
        request.setShowRunningNotification(false);
        long downloadId = downloadManager.enqueue(request);

        // This stored path is the fallback DownloadCompleteTask uses when the downloader reports
        // no local URI.
        record.setPath(AppConfig.StoragePaths.DOWNLOADS_PATH + File.separator + fileName);

        // 去掉重复任务
        markDuplicateDownloads(record);
        // The new record is compared against the pending ones before it is added, so it is never
        // compared with itself.
        if (pendingDownloads != null) pendingDownloads.put(downloadId, record);

        return true;
    }

    /**
     * For each pending record of the same type, the one with the older message time gets done set,
     * and on equal times the new record loses. Example: a pending time of 100 against a new time
     * of 200 marks the pending record done.
     */
    private void markDuplicateDownloads(DownloadRecord record) {
        if (record == null) return;
        if (pendingDownloads == null) return;
        Set<Map.Entry<Long, DownloadRecord>> entries = pendingDownloads.entrySet();
        for (Map.Entry<Long, DownloadRecord> entry : entries) {
            if (entry == null) continue;
            DownloadRecord value = entry.getValue();
            int type = value.getType();
            if (type != record.getType()) continue;
            // 最新的有效
            long recordTime = record.getMessage().getTime();
            long valueTime = value.getMessage().getTime();
            if (recordTime > valueTime) {
                value.setDone(true);
            } else {
                record.setDone(true);
            }
        }
    }

    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadCompleteReceiver(this);
        context.registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }
}
