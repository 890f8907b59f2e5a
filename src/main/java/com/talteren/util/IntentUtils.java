/*
 * Launches other screens and apps from a Context, and answers questions about installed packages,
 * running processes and tasks, external storage and notifications. Most launch helpers build an
 * Intent and set FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it. They then either
 * call startActivity directly or go through startActivitySafely, which turns any exception into a
 * false result. Several query helpers catch failures and fall back to false, 0, an empty string or
 * null instead of throwing.
 */
package com.talteren.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.view.webview.ContentWebViewActivity;

import java.util.List;

public class IntentUtils {

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which is caught here, so
     * false means either that the package is not installed or that the lookup failed.
     */
    public static boolean isPackageInstalled(Context context,
            String packageName) {
        if (context == null || packageName == null)
            return false;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        return packageInfo == null ? false : true;

    }

    /**
     * Opens the URI in any app that handles ACTION_VIEW. With no such app the user gets a long
     * toast and false is returned, and any other start failure also returns false.
     */
    public static boolean openInBrowser(Context context, String uri) {
        boolean ret = true;
        if (uri == null)
            return false;

        Uri u = Uri.parse(uri);
        if (u == null)
            return false;

        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

            Toast.makeText(context, R.string.install_browser_first,
                    Toast.LENGTH_LONG).show();
            ret = false;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * The four web-page helpers start ContentWebViewActivity with title and url extras and differ
     * only in the extras they add; this one sets key_with_head and key_can_block_network_img to
     * false. startActivity is called directly, so a failed start throws to the caller.
     */
    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, ContentWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_with_head", false);
        intent.putExtra("key_can_block_network_img", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds key_show_toolbar=true to openWebPage's extras.
     */
    public static void openWebPageWithToolbar(Context context, String url,
            String title) {
        Intent intent = new Intent(context, ContentWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_with_head", false);
        intent.putExtra("key_show_toolbar", true);
        intent.putExtra("key_can_block_network_img", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as openWebPageWithToolbar, plus key_use_post=true.
     */
    public static void openPostWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, ContentWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_with_head", false);
        intent.putExtra("key_show_toolbar", true);
        intent.putExtra("key_use_post", true);
        intent.putExtra("key_can_block_network_img", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets only title and url, leaving every boolean key absent from the intent.
     */
    public static void openWebPageNoHeader(Context context, String url,
            String title) {
        Intent intent = new Intent();
        intent.setClass(context, ContentWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns 0 when the package is not found or the lookup fails; the exception is only printed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns an empty string when the lookup fails.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Changes the caller's intent by adding FLAG_ACTIVITY_NEW_TASK, but only when the context is
     * not an Activity and the flag is missing. Returns true only if startActivity returned without
     * throwing, including when context or intent is null.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean succeed = false;
        try {
            if (!(context instanceof Activity)
                    && ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0)) {
                // 避免在非Activity的Context中启动Activity会发生RuntimeException。
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeed;
    }

    public static void dialPhone(Context context, String phoneNumber) {
        try {
            // Keeps only the first run of digits, so "Tel 400-123" dials 400. ACTION_CALL places
            // the call directly and needs the CALL_PHONE permission; a resulting SecurityException
            // is caught and printed.
            String str = AccountValidator.firstNumber(phoneNumber);
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + str));
            context.startActivity(call);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception from startActivityForResult, including ActivityNotFoundException, gives false.
     */
    public static boolean startActivityForResultSafely(Activity activity,
            Intent intent, int requestCode) {
        boolean succeed = false;
        try {
            activity.startActivityForResult(intent, requestCode);
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeed;
    }

    /**
     * Finds this process's entry by matching its pid among the running app processes, and returns
     * null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isAppInForeground(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single topmost task is requested. Returns true when its top activity
            // belongs to packageName, and false otherwise or on any exception.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                    .getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                if (tasksInfo.get(0).topActivity.getPackageName().equals(
                        packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static boolean isTopActivity(Context context, String activityName) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                    .getRunningTasks(1);
            // getClassName returns the fully qualified name, so activityName must be fully
            // qualified to match. An empty task list throws, is caught, and gives false.
            String me = tasksInfo.get(0).topActivity.getClassName();
            if (me.equals(activityName)) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Returns null unless the state is exactly MEDIA_MOUNTED, so media mounted read-only also
     * gives null.
     */
    public static String getExternalStoragePath() {
        String externalStorageState = android.os.Environment
                .getExternalStorageState();
        // 判断 SD卡是否可用
        if (externalStorageState
                .equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {

            return android.os.Environment.getExternalStorageDirectory()
                    .toString();
        }
        return null;
    }

    public static void openAppMarket(Context context) {
        // Builds a market URI for this app's own package. The result of startActivitySafely is
        // ignored, so a device without a store app fails silently.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(context, it);
    }

    public static void installApk(String fileName, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + fileName),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);

    }

    public static void showNotification(Context context, String tickerText,
            String message) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(tickerText).setContentText(message)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true).build();
            // The app name is the tag and 65670 is the id, so each call replaces the earlier
            // notification that has the same pair; auto-cancel removes it when it is tapped.
            notificationManager.notify(context.getString(R.string.app_name),
                    65670, notification);

            // A NotificationWorker thread is started with the manager and context after the
            // notification is posted. Any exception in this method, including one from the
            // builder, is swallowed.
            Thread th = new Thread(new NotificationWorker(notificationManager,
                    context));
            th.start();
        } catch (Exception ex) {

        }
    }

}
