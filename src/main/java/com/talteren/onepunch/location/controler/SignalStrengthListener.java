/*
 * One-shot telephony listener attached after a location request has used up its retries. On the
 * first signal-strength update it reads the level, unregisters itself and builds a diagnostic line
 * of user id, Wi-Fi and GPS provider states, device model, signal levels, network type and
 * operator name. Exceptions in either step are printed and swallowed.
 */
package com.talteren.onepunch.location.controler;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.talteren.onepunch.account.AccountController;

import java.lang.reflect.Method;

class SignalStrengthListener extends PhoneStateListener {
    final BDLocation location;
    final LocationReceiver receiver;
    final TelephonyManager telephony;

    SignalStrengthListener(LocationReceiver locationReceiver, TelephonyManager telephonyManager, BDLocation location) {
        this.receiver = locationReceiver;
        this.telephony = telephonyManager;
        this.location = location;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Stays -1 when no public getLevel method is found or when calling it throws.
        int level = -1;
        try {
            // Finds getLevel by name through reflection and invokes it on signalStrength with no
            // arguments; if several match, the last result wins.
            for (Method method : SignalStrength.class.getMethods()) {
                if (method.getName().equals("getLevel")) {
                    level = (Integer) method.invoke(signalStrength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistering here makes the listener act only once, even when the level lookup failed.
        this.telephony.listen(this, PhoneStateListener.LISTEN_NONE);
        try {
            LocationManager locationManager = (LocationManager) this.receiver.controller.context.getSystemService(Context.LOCATION_SERVICE);
            WifiManager wifiManager = (WifiManager) this.receiver.controller.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            AccountController account = AccountController.getInstance();
            // Users who are not logged in are reported as unlogin, logged-in users by their
            // generated id.
            String userId = account.isLoggedIn() ? account.getUserInfo().getGenerateId() : "unlogin";
            StringBuilder sb = new StringBuilder();
            sb.append("UserId=" + userId + "; ");
            sb.append("WiFi=" + (wifiManager.isWifiEnabled() ? "Open" : "Close") + "; ");
            sb.append("Device=" + Build.MODEL + "; ");
            sb.append("Gps=" + (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "Open" : "Close") + "; ");
            sb.append("NetGps=" + (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? "Open" : "Close") + "; ");
            sb.append("Signal Strength=" + level + "; ");
            // calculateSignalLevel with 5 levels maps the RSSI onto 0 through 4.
            sb.append("Wifi Strength=" + WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5));
            sb.append(this.telephony.getNetworkType());
            sb.append("; NetworkOperatorName=" + this.telephony.getNetworkOperatorName());
            switch (this.location.getLocType()) {
                default:
                    break;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
