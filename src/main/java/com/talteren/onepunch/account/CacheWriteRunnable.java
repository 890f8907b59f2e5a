/*
 * Writes an already chosen launch item, as JSON text, into LaunchController's fit-data cache.
 * LaunchLoadThread runs it on its own thread, so the preference commit stays outside the load
 * path.
 */
package com.talteren.onepunch.account;

import org.json.JSONObject;

class CacheWriteRunnable implements Runnable {
    final LaunchLoadThread loadThread;
    final JSONObject data;

    CacheWriteRunnable(LaunchLoadThread loadThread, JSONObject data) {
        this.loadThread = loadThread;
        this.data = data;
    }
    @Override
    public void run() {
        this.loadThread.launchController.saveFitDataCache(this.data.toString());
    }
}
