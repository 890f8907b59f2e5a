/*
 * Lazily creates one process-wide disk cache with no size limit in a data folder under the app's
 * cache directory.
 */
package com.common.util.cache;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * A disk cache for data other than images, in the app's cache folder.
 */
public class DataCache {

    private static DataCache instance;

    private final DiskCache diskCache;

    private DataCache(Context context) {
        File dir = new File(context.getCacheDir(), "data");
        dir.mkdirs();
        diskCache = new UnlimitedDiskCache(dir);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the application context is
     * used, so the static field holds no activity.
     */
    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context.getApplicationContext());
        }
        return instance;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }
}
