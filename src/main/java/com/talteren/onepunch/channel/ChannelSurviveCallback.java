/*
 * Receives the server's survive rate and settles the analytics channel for this install.
 */
package com.talteren.onepunch.channel;

import com.talteren.onepunch.channel.SurviveRequest.SurviveCallback;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Random;

class ChannelSurviveCallback implements SurviveCallback {

    final ChannelManager manager;
    final int channel;

    ChannelSurviveCallback(ChannelManager manager, int channel) {
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public void onSurvive(float survive) {
        int chan;
        Random random = new Random();
        // nextFloat is uniform over [0,1), so a survive of 0.3 moves about 30% of installs to
        // channel plus 2000 (101 becomes 2101). A value of 1 or more always moves the channel.
        if (random.nextFloat() <= survive) {
            chan = channel + 2000;
        } else {
            chan = channel;
        }
        AnalyticsConfig.setChannel(String.valueOf(chan));
        // Only this success path stores a value. onFailure leaves "config_survive" unset, so a
        // later loadChannel call asks the server again.
        manager.prefs.edit()
                .putInt("config_survive", manager.encodeChannel(chan)).commit();
    }

    @Override
    public void onFailure() {
        AnalyticsConfig.setChannel(String.valueOf(channel));
    }

}
