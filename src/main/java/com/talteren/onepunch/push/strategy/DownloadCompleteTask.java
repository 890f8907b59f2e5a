/*
 * Finishes one background download on its own thread. It removes the DownloadRecord for the id
 * from the strategy's pending map; for record types 1 to 4 it unzips the file into a folder under
 * the downloads path and reads the first file found there, saving it as city data for type 1 or as
 * launch data for type 4. Every run that finds a record ends by sending HANDLE_OK or HANDLE_FAIL
 * to the strategy's attached handler, if that handler is still alive.
 */
package com.talteren.onepunch.push.strategy;

import android.os.Handler;
import android.os.Message;

import com.common.lib.file.FileUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.location.city.CityRepository;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import java.io.File;

import org.json.JSONArray;

class DownloadCompleteTask extends Thread {

    final long downloadId;
    final DownloadCompleteReceiver receiver;

    DownloadCompleteTask(DownloadCompleteReceiver r, long id) {
        receiver = r;
        downloadId = id;
    }

    @Override
    public void run() {
        DownloadRecord record = null;
        if (receiver.strategy.pendingDownloads != null) {
            // Removing the entry, rather than reading it, means a second broadcast for the same id
            // finds nothing and returns silently.
            record = receiver.strategy.pendingDownloads.remove(downloadId);
        }
        if (record == null) return;
        MessageInfo message = record.getMessage();
        // A record flagged done lost to a newer download of the same type, so its content is
        // skipped, but it is still reported as HANDLE_OK so its message is closed.
        if (record.isDone()) {
            if (receiver.strategy.handlerRef != null && receiver.strategy.handlerRef.get() != null) {
                Handler handler = receiver.strategy.handlerRef.get();
                Message msg = new Message();
                msg.what = ErrorCodes.HANDLE_OK;
                msg.obj = message;
                handler.sendMessage(msg);
            }
            return;
        }
        int type = record.getType();
        try {
            String path = receiver.strategy.downloadHelper
                    .getLocalUri(downloadId);
            if (path == null) {
                path = record.getPath();
            }
            Scheme scheme = Scheme.ofUri(path);
            if (scheme != Scheme.UNKNOWN) {
                path = scheme.crop(path);
            }
            if (type == 2
                    || type == 1
                    || type == 3
                    || type == 4) {
                // 解压缩
                File file = new File(path);
                // The unzip target is a folder inside the downloads path, named with what
                // FileUtils.getFileNameWithoutExtension returns for the archive.
                String targetPath = AppConfig.StoragePaths.DOWNLOADS_PATH
                        + File.separator
                        + FileUtils.getFileNameWithoutExtension(file.getName());
                try {
                    FileUtils.unzip(path, targetPath);
                } catch (Exception e) {
                    // A failed unzip is only logged; the folder listing below then decides whether
                    // anything is read.
                    e.printStackTrace();
                }
                // 读取列表文件
                File dir = new File(targetPath);
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // Only the first entry from listFiles is read, and listFiles gives no order,
                    // so only an archive with a single file is read predictably.
                    File config = files[0];
                    String jsonString = new String(FileUtils
                            .readBytes(config.getAbsolutePath()));
                    if (type == 2) {
                        // 仅解析，不保存
                        JSONArray je = new JSONArray(jsonString);
                    } else if (type == 1) {
                        // 保存城市列表
                        CityRepository.getInstance(receiver.strategy.context).saveCityData(jsonString);
                    }else if(type==3){
                        // 无需处理
                    }else if(type==4){
                        LaunchController.getInstance(receiver.strategy.context).saveLaunchData(jsonString);
                    }
                }
            }

            // 回调
            if (receiver.strategy.handlerRef != null && receiver.strategy.handlerRef.get() != null) {
                Handler handler = receiver.strategy.handlerRef.get();
                Message msg = new Message();
                msg.what = ErrorCodes.HANDLE_OK;
                msg.obj = message;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // 回调
            if (receiver.strategy.handlerRef != null && receiver.strategy.handlerRef.get() != null) {
                Handler handler = receiver.strategy.handlerRef.get();
                Message msg = new Message();
                msg.what = ErrorCodes.HANDLE_FAIL;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }
    }
}
