/*
 * Background loader started by LaunchController.loadCachedLaunchData. It first signals 81000, then
 * reads the cached fit item. If that item no longer applies, it reselects from the all-data cache
 * and rewrites the fit cache. A usable item sets the controller's expireSeconds from its re-show
 * time and is sent as 81001 with the item attached; otherwise, including after any exception,
 * 81002 is sent.
 */
package com.talteren.onepunch.account;

import android.os.Message;
import android.os.Process;
import android.util.Log;

import org.json.JSONObject;

import com.talteren.onepunch.bean.AdInfo;
import com.talteren.onepunch.bean.LaunchDataParser;
import com.talteren.util.IntentUtils;

class LaunchLoadThread extends Thread {
    final LaunchController launchController;

    LaunchLoadThread(LaunchController launchController) {
        super();
        this.launchController = launchController;
    }

    @Override
    public void run() {
        // Raises the thread's process-level priority for the load; both exit paths reset it to 0.
        Process.setThreadPriority(-20);
        this.launchController.sendWhat(81000);

        try {
            long startTime = System.currentTimeMillis();
            JSONObject fitData = this.launchController.getFitDataCache();
            AdInfo item = null;
            if(fitData != null) {
                item = LaunchDataParser.parseAdInfo(fitData);
            }

            int versionCode = IntentUtils.getVersionCode(this.launchController.appContext, this.launchController.appContext.getPackageName());
            // isItemApplicable returns false for null, so an empty or unreadable fit cache also
            // leads to reselection. The recheck also drops a cached item whose version, channel or
            // time window no longer fits.
            if(!this.launchController.isItemApplicable(versionCode, item)) {
                JSONObject allData = this.launchController.getAllDataCache();
                item = this.launchController.parseLaunchItem(allData);
                if(item != null) {
                    // The new fit item is written on a separate thread, so the blocking commit
                    // does not hold up the 81001 message.
                    final JSONObject fitJson = item.toJson();
                    (new Thread(new CacheWriteRunnable(this, fitJson))).start();
                } else {
                    // No item fits, so the fit cache is emptied and the next load goes straight to
                    // reselection.
                    this.launchController.saveFitDataCache("");
                }
            }

            if(item != null) {
                // Set before the message is sent, so receivers of 81001 already see this value in
                // isExpired.
                this.launchController.expireSeconds = item.getReShowTime();
                Message message = new Message();
                message.what = 81001;
                message.obj = item;
                Log.d("LaunchContoller", "parsr cast time = " + (System.currentTimeMillis() - startTime));
                this.launchController.sendMessage(message);
                Process.setThreadPriority(0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no item fits or when any step above threw.
        this.launchController.sendWhat(81002);
        Process.setThreadPriority(0);
    }
}
