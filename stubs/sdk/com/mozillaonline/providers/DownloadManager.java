// Stand-in for the mozillaonline download provider's DownloadManager: downloads a URL on a background thread into
// the external public directory the Request names, then broadcasts DOWNLOAD_COMPLETE with the download id.
// It takes a Context instead of the library's ContentResolver, since it broadcasts itself.
package com.mozillaonline.providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {

    private static final AtomicLong lastId = new AtomicLong();

    private final Context context;
    private final String packageName;
    /** download id -> local uri of each download that finished successfully */
    private final Map<Long, String> localUris = new ConcurrentHashMap<Long, String>();

    public DownloadManager(Context context, String packageName) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    /**
     * Starts one plain thread per call, with no queue or retry; the library records each download
     * in its provider, where it outlives the process.
     */
    public long enqueue(final Request request) {
        final long id = lastId.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        }, "download-" + id).start();
        return id;
    }

    /** The local uri ("file://...") of a finished download, or null while it runs or when it failed. */
    public String getLocalUri(long id) {
        return localUris.get(id);
    }

    private void download(long id, Request request) {
        File file = new File(Environment.getExternalStoragePublicDirectory(request.dirType), request.subPath);
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            localUris.put(id, "file://" + file.getAbsolutePath());
        } catch (Exception e) {
            Log.w("DownloadManager", "download " + id + " of " + request.uri + " failed", e);
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
        intent.putExtra("extra_download_id", id);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    public static class Request {
        final Uri uri;
        String dirType;
        String subPath;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /** The download goes to subPath inside the external public directory dirType. */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            this.dirType = dirType;
            this.subPath = subPath;
            return this;
        }

        /** This stand-in shows no notification. */
        public Request setShowRunningNotification(boolean show) {
            return this;
        }
    }
}
