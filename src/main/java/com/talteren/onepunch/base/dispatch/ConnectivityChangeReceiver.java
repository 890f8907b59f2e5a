/*
 * Receiver held by GlobalSettingsHandler; on every broadcast it reads the current settings fresh
 * from SettingsManager and passes them to applySettings, so the new network state is checked
 * against them.
 */
package com.talteren.onepunch.base.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.setttings.SettingsManager;

/**
 * Applies the image-blocking setting again whenever the network changes.
 */
class ConnectivityChangeReceiver extends BroadcastReceiver {

    final GlobalSettingsHandler owner;

    ConnectivityChangeReceiver(GlobalSettingsHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.applySettings(SettingsManager.getInstance(context).getSettings());
    }
}
