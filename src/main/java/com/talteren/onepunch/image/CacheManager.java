/*
 * Gives the app's two disk caches: the image cache, created once on first use, and the data cache,
 * which DataCache itself keeps as a single instance.
 */
package com.talteren.onepunch.image;

import android.content.Context;

import com.common.util.cache.DataCache;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.talteren.onepunch.StarbabaApplication;

import java.io.File;

/**
 * The app's disk caches: downloaded images (the image loader's cache) and other data, both under
 * the app's cache folder.
 */
public class CacheManager {

    private static DiskCache imageCache;

    /**
     * Synchronized, so callers on different threads, such as the cache-clear thread and the image
     * loader, get the same instance; mkdirs does nothing when the folder exists.
     */
    public static synchronized DiskCache getImageCache() {
        if (imageCache == null) {
            File dir = new File(StarbabaApplication.getAppContext().getCacheDir(), "images");
            dir.mkdirs();
            imageCache = new UnlimitedDiskCache(dir, null, new ImageFileNameGenerator());
        }
        return imageCache;
    }

    /**
     * Keeps no reference of its own; every call goes to DataCache.getInstance.
     */
    public static DataCache getDataCache(Context context) {
        return DataCache.getInstance(context);
    }
}
