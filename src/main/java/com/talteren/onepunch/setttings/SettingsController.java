/*
 * Process-wide singleton behind the settings screen. It reads and writes NotifySettings through
 * SettingsManager, runs cache sizing and clearing on new threads, and passes their results to a
 * single Handler. setHandler swaps which Handler is registered as a SettingsManager listener.
 * release and destroyInstance unregister that Handler and drop the context; after that, the next
 * getInstance call builds a new controller. calculateCacheSize adds up the image disk cache, the
 * data disk cache without its journal files, and the downloads directory.
 */
package com.talteren.onepunch.setttings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.util.cache.DataCache;
import com.common.util.file.FileSizeUtils;
import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.image.CacheManager;
import com.talteren.onepunch.config.AppConfig;

import java.io.File;
import java.io.FilenameFilter;

public class SettingsController {

    /**
     * Read and written only under the class lock, in getInstance and destroyInstance.
     */
    private static SettingsController instance = null;
    private final boolean logEnabled = false;
    private final String tag = "SettingsMainControler";

    /**
     * The context from the first call is kept; later calls ignore their argument until
     * destroyInstance clears the instance.
     */
    public static synchronized SettingsController getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsController(context);
        }
        return instance;
    }

    private Handler handler;
    Context context;
    /**
     * Built once in the constructor and reused for every size calculation.
     */
    private FilenameFilter cacheFilter;

    private SettingsController(Context context) {
        this.context = context;
        initFilter();
    }

    private void initFilter() {
        cacheFilter = new CacheFileFilter(this);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 设置handler，设置之前会先从设置管理中解除原有的listener，设置之后会将handler设为监听
     *
     * @param handler 处理回调的handler
     */
    public void setHandler(Handler handler) {
        // Unregisters the old handler before registering the new one, so this path never leaves
        // two registered; passing null only unregisters.
        SettingsManager mgr = SettingsManager.getInstance(context);
        if (this.handler != null) {
            mgr.removeListener(this.handler);
        }
        this.handler = handler;
        if (this.handler != null) {
            mgr.addListener(this.handler);
        }
    }

    /**
     * 获取设置信息
     *
     * @return 设置信息
     */
    public NotifySettings getSettings() {
        return SettingsManager.getInstance(context).getSettings();
    }

    /**
     * 保存设置信息
     *
     * @param settings 待保存的设置信息
     */
    public void setSettings(NotifySettings settings) {
        SettingsManager.getInstance(context).updateSettings(settings);
    }

    /**
     * 启动缓存大小计算
     */
    public void startCacheCalc() {
        // Each call starts a new thread, and calls are not merged, so two quick calls run two
        // calculations.
        new CacheSizeThread(this).start();
    }

    /**
     * 启动清理缓存操作
     */
    public void startCacheClear() {
        new CacheClearThread(this).start();
    }

    /**
     * 封装方法，用于计算缓存大小
     *
     * @return 缓存总量
     */
    final long calculateCacheSize() {
        // A missing cache adds 0, and only the data cache goes through cacheFilter. For example,
        // sources measuring 2000, 500 and 0 give a total of 2500.
        long totalSize = 0;
        com.nostra13.universalimageloader.cache.disc.DiskCache imageCache = CacheManager.getImageCache();
        if (imageCache != null) {
            totalSize += FileSizeUtils.getSize(imageCache.getDirectory());
        }
        DataCache dataCache = CacheManager.getDataCache(context);
        if (dataCache != null && dataCache.getDiskCache() != null) {
            totalSize += FileSizeUtils.getSize(dataCache.getDiskCache().getDirectory(), cacheFilter);
        }
        final File downloadFile = new File(AppConfig.StoragePaths.DOWNLOADS_PATH);
        totalSize += FileSizeUtils.getSize(downloadFile);
        return totalSize;
    }

    /**
     * 发送空的Message，类型为指定的type
     *
     * @param type 指定类型
     */
    public void sendEmptyMessage(int type) {
        // Messages are dropped silently when no handler is set, for example after release.
        if (handler != null) {
            handler.sendEmptyMessage(type);
        }
    }

    /**
     * 将之前创建好的消息发送出去，发送的目标为本任务持有的handler
     *
     * @param msg 已经创建好的消息对象
     */
    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 释放任务持有的对外界的引用
     */
    public void release() {
        // Unregisters from SettingsManager while context is still set, because
        // SettingsManager.getInstance needs it; after release both fields are null.
        if (handler != null) {
            SettingsManager mgr = SettingsManager.getInstance(context);
            mgr.removeListener(handler);
            handler = null;
        }
        context = null;
    }

    /**
     * Also runs release, so the next getInstance starts with no handler and a new context.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
