/*
 * Process-wide settings store: getSettings loads the settings once from the preferences and caches
 * them, updateSettings stores new ones and then tells every registered Handler.
 */
package com.talteren.onepunch.setttings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.base.dispatch.MessageDispatcher;
import com.talteren.onepunch.bean.NotifySettings;

/**
 * Keeps the user's settings in the preferences "settings" and tells its listeners of every change
 * with message 90001 carrying the new settings.
 */
public class SettingsManager {

    public static final int MSG_SETTINGS_CHANGED = 90001;

    private static final String PREFS_NAME = "settings";
    /**
     * This key holds the wifi-only-images flag.
     */
    private static final String KEY_MUTED = "muted";

    private static SettingsManager instance;

    private final Context context;

    private final MessageDispatcher listeners = new MessageDispatcher();

    private NotifySettings settings;

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public synchronized NotifySettings getSettings() {
        if (settings == null) {
            settings = new NotifySettings();
            // Only that flag is read from preferences; the other NotifySettings fields keep their
            // constructor defaults.
            settings.setWifiOnlyImages(prefs().getBoolean(KEY_MUTED, false));
        }
        return settings;
    }

    public void updateSettings(NotifySettings newSettings) {
        synchronized (this) {
            // The caller's object itself becomes the cached settings, so later changes to it show
            // up in getSettings. commit writes before the lock is released.
            settings = newSettings;
            prefs().edit().putBoolean(KEY_MUTED, newSettings.isWifiOnlyImages()).commit();
        }
        Message msg = new Message();
        msg.what = MSG_SETTINGS_CHANGED;
        msg.obj = newSettings;
        // Dispatched after the lock is released, on the caller's thread.
        listeners.dispatchMessage(msg);
    }

    public void addListener(Handler handler) {
        listeners.register(handler);
    }

    public void removeListener(Handler handler) {
        listeners.unregister(handler);
    }

    private SharedPreferences prefs() {
        // Looked up on each call rather than kept.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
