/*
 * Tracks APK downloads by id and reports an activation for an id that removeRecord receives soon
 * after its download started. downloadApk enqueues the file with the system DownloadManager and
 * appends an id/timestamp record to a JSON array persisted in the point_wall preferences.
 * removeRecord looks the id up, calls PackageActivateController.activatePackage when the record is
 * younger than 30 minutes, and deletes the record. The same file holds the last check-in time and
 * the remind flag; scheduleAlarm stores the flag and queues a delayed message on AlarmHandler. The
 * singleton registers package-added and download-complete receivers when constructed, and
 * destroyInstance unregisters them.
 */
package com.talteren.onepunch.account;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONArray;

import com.talteren.onepunch.config.AppConfig;

/**
 * 积分墙管理
 *
 */

public class PointWallManager {
    /**
     * Intent extra names; OPEN_REMIND is the extra AlarmHandler puts on the check-in service
     * intent.
     */
    public final static String REFRESH_CHECK_IN = "refresh_check_in";
    public final static String OPEN_REMIND = "open_remind";

    /**
     * 每次签到间隔时间 毫秒为单位
     */
    private final static long CHECK_IN_INTERVAL_MS = 1000 * 60 * 30;
    /**
     * What codes handled by AlarmHandler; 0x10010 and 0x10011 are the 65552 and 65553 named in its
     * class comment.
     */
    final static int MSG_OPEN_REMIND = 0x10010;
    final static int MSG_CLOSE_REMIND = 0x10011;
    private static PointWallManager instance;

    /**
     * Created on the first downloadApk call and reused after that.
     */
    DownloadManager downloadManager;
    /**
     * In-memory copy of the persisted records; each element is a CheckInRecord string of the form
     * id/timestamp.
     */
    private JSONArray records;
    /**
     * Zero means not yet read, and getLastCheckInTime then loads the value from preferences.
     */
    private long lastCheckInTime;
    private SharedPreferences prefs;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver downloadReceiver;
    /**
     * Built during field initialization, so it binds to the looper of the thread that runs the
     * constructor.
     */
    private Handler handler = new AlarmHandler(this);

    /**
     * 激活任务帮助类
     */
    private PackageActivateController taskHelper;

    /**
     * 全局的上下文
     */
    Context appContext;

    /**
     * prefs must exist before loadRecords reads them. The receivers are registered last, after the
     * records are loaded.
     */
    private PointWallManager(Context context) {
        appContext = context.getApplicationContext();
        taskHelper = new PackageActivateController();
        prefs = this.appContext.getSharedPreferences("point_wall", Context.MODE_PRIVATE);
        records = loadRecords();
        registerReceivers();
    }

    /**
     * Not synchronized; the first caller's context is the one kept.
     */
    public static PointWallManager getInstance(Context context) {
        if(instance == null) {
            instance = new PointWallManager(context);
        }
        return instance;
    }

    /**
     * 下载apk
     * @param name String
     * @param url String
     * @param id String
     */
    public void downloadApk(String name, String url, String id) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) appContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Without a name, the last URL path segment is used; for example, a URL ending in /game
        // gives game, which becomes game.apk below.
        if (name == null) {
            name = url.substring(url.lastIndexOf("/") + 1);
        }
        name += ".apk";
        try {
            // setDestinationInExternalPublicDir throws IllegalStateException when the external
            // directory cannot be used. The catch below turns that into a toast, and no record is
            // added.
            request.setDestinationInExternalPublicDir(
                    AppConfig.StoragePaths.DOWNLOADS_RELATIVE, name);
            request.setDescription(name + "新版本下载");
            // 设置下载中及下载完成后通知栏可见
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);

            downloadManager.enqueue(request);

            // The record is added only after enqueue returns, stamped with the current time as the
            // start of the activation window.
            addRecord(id);
        } catch (IllegalStateException e) {
            // Posted to the main looper so the toast appears even when downloadApk runs off the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new ExceptionToastRunnable(this, e));

        }
    }

    /**
     * 添加记录
     * @param id String
     */
    private void addRecord(String id) {
        long timestamp = System.currentTimeMillis();
        CheckInRecord record = new CheckInRecord(id, timestamp);

        // A repeated id replaces its earlier record, so downloading the same id again moves it to
        // the end with a fresh timestamp.
        int position = findRecordIndex(id);
        if(position != -1) {
            removeRecordFromArray(position);
        }

        // Stored as an id/timestamp string; for example, id abc at 1000 ms becomes abc/1000.
        records.put(record.toString());
        saveRecords(records);
    }

    /**
     * 通过id来查找记录的索引数
     * @param id String
     * @return int -1:没找到索引 >=0的时候有该索引
     */
    private int findRecordIndex(String id) {
        // Linear scan that returns the first match. Elements without a slash parse to a null id
        // and are skipped, and a null id argument matches nothing.
        int position = -1;
        for(int i = 0; i < records.length(); ++i) {
            String rd = records.optString(i);
            CheckInRecord cd = new CheckInRecord(rd);
            String tid = cd.getId();
            if(tid != null && tid.equals(id)) {
                position = i;
                break;
            }
        }

        return position;
    }


    /**
     * Ignores -1, so a lookup result can be passed in directly.
     */
    private void removeRecordAndSave(int position) {
        if(position != -1) {
            removeRecordFromArray(position);
            saveRecords(records);
        }
    }

    /**
     * 激活
     * @param id String
     */
    private void reportCheckIn(String id) {
        taskHelper.activatePackage(id);
    }


    /**
     * 移除记录，跟reportCheckIn搭配使用。
     * @param id String
     */
    public boolean removeRecord(String id) {
        // Returns whether a record existed. A record made 10 minutes ago is reported; one made 40
        // minutes ago is only deleted.
        int position = findRecordIndex(id);
        boolean remove = position != -1;

        if (remove) {
            CheckInRecord pr = new CheckInRecord(records.optString(position));
            long ts = System.currentTimeMillis();
            if (ts - pr.getTimestamp() < CHECK_IN_INTERVAL_MS) {
                reportCheckIn(pr.getId());
            }
            // The record is removed whether or not it was reported, so each record yields at most
            // one report.
            removeRecordAndSave(position);
        }
        return remove;
    }


    private JSONArray loadRecords() {
        // Missing or unparsable stored text yields an empty array, so the manager starts with a
        // usable list either way.
        String value = prefs.getString("point_wall", "");
        JSONArray records;
        try {
            records = new JSONArray(value);
        } catch (Exception e) {
            records = new JSONArray();
        }

        return records;
    }

    @SuppressLint("NewApi")
    private Object removeRecordFromArray(int position) {
        Object record;
        // JSONArray.remove exists only from API 19. Older versions rebuild the array from its
        // string elements without the removed position, which also replaces the records field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            record = records.remove(position);
        } else {
            int len = records.length();
            ArrayList<String> array = new ArrayList<String>(len);

            for(int i = 0; i < len; i++) {
                Object obj = records.optString(i);
                if(obj != null) {
                    array.add(obj.toString());
                }
            }

            record = array.remove(position);
            records = new JSONArray(array);
        }

        return record;
    }

    private void saveRecords(JSONArray array) {
        // Persists the whole array as one JSON string with a synchronous commit.
        prefs.edit().putString("point_wall", array.toString()).commit();
    }

    public void recordCheckIn() {
        // Kept both in memory and in preferences, so getLastCheckInTime can answer after a
        // restart.
        lastCheckInTime = System.currentTimeMillis();
        prefs.edit().putLong("point_wall_checkin_lasttime", lastCheckInTime).commit();
    }

    public long getLastCheckInTime() {
        // The stored value is read only while the cached one is zero; with nothing stored, the
        // result stays 0.
        if (lastCheckInTime == 0) {
            lastCheckInTime = prefs
                    .getLong("point_wall_checkin_lasttime", 0);
        }
        return lastCheckInTime;
    }


    /**
     * @param remindEnabled boolean true时以open_remind为true启动签到服务，否则为false
     * 先移除待处理的消息，再延迟5秒发送其中一个
     */
    public void scheduleAlarm(boolean remindEnabled) {

        handler.removeMessages(MSG_CLOSE_REMIND);
        handler.removeMessages(MSG_OPEN_REMIND);
        // The flag is saved before the message is queued, so isRemindEnabled reflects the latest
        // call before AlarmHandler runs. Calls within 5 seconds of each other leave only the last
        // message pending.
        prefs.edit().putBoolean("point_wall_refresh_check_in", remindEnabled).commit();
        if (remindEnabled) {
            handler.sendEmptyMessageDelayed(
                    MSG_OPEN_REMIND, 5000);
        } else {
            handler.sendEmptyMessageDelayed(
                    MSG_CLOSE_REMIND, 5000);

        }
    }

    /**
     * Defaults to false until scheduleAlarm has stored a value.
     */
    public boolean isRemindEnabled() {
        return prefs.getBoolean("point_wall_refresh_check_in", false);
    }

    private void registerReceivers() {
        packageReceiver = new PackageAddedReceiver(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package URI, so the filter needs this data scheme to
        // match them.
        packageFilter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, packageFilter);

        downloadReceiver = new DownloadCompleteReceiver(this);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * 注销掉创建的广播接收者
     */
    private void unregisterReceivers() {
        // The null checks make a repeated call skip receivers already unregistered; unregistering
        // a receiver twice would throw.
        if (packageReceiver != null) {
            appContext.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (downloadReceiver != null) {
            appContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        // Also releases the activation helper's handler.
        taskHelper.releaseHandler();
    }

    /**
     * Unregisters before dropping the singleton. The records stay in preferences and the next
     * instance reloads them.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.unregisterReceivers();
            instance = null;
        }
    }

    /**
     * One download entry: an id and the milliseconds when it was recorded, serialized as
     * id/timestamp.
     */
    private static class CheckInRecord {
        private static final String SEPARATOR = "/";
        private String id;
        private long timestamp;

        @Override
        public String toString() {
            return id + SEPARATOR + timestamp;
        }

        CheckInRecord(String id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        /**
         * Parses the id/timestamp form and reads only the first two slash-separated parts. Text
         * without a slash leaves id null and timestamp 0.
         */
        CheckInRecord(String demoString) {
            if (demoString.contains(SEPARATOR)) {
                String[] parts = demoString.split(SEPARATOR);
                this.id = parts[0];
                this.timestamp = Long.valueOf(parts[1]);
            }
        }

        public String getId() {
            return id;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }
}
