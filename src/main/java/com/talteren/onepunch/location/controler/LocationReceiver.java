/*
 * Listener for location client results that decides whether to retry, give up or process a fix. A
 * null result just asks the client again. A type other than 61 or 161 retries until the
 * controller's counter reaches 3, then attaches a one-shot signal-strength listener. Success and
 * final failure both stop the client and pass the result to a LocationTask on a new thread.
 */
package com.talteren.onepunch.location.controler;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.base.util.log.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener {
    final LocationController controller;


    LocationReceiver(LocationController locationController) {
        this.controller = locationController;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Logger.debug(LocationController.TAG, "onReceiveLocation:" + (location == null ? null : location.toString()));

        if (location == null) {
            this.controller.locationClient.requestLocation();
            return;
        }
        boolean isOk = location.getLocType() == 61 || location.getLocType() == 161;
        if (!isOk) {
            // Post-increment: starting from 1, failures seen at counts 1 and 2 retry and the one
            // at 3 falls through, so two retries follow the first attempt.
            int i = this.controller.retryCount;
            this.controller.retryCount = i + 1;
            if (i < 3) {
                this.controller.locationClient.requestLocation();
                return;
            }
            Context context = this.controller.context;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(new SignalStrengthListener(this, telephonyManager, location), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        this.controller.locationClient.stop();

        LocationTask locationTask = new LocationTask(this, location);
        new Thread(locationTask).start();
    }

}
