/*
 * Chooses the channel string reported to Umeng analytics and keeps it in the private "config"
 * preferences. When nothing is stored yet, loadChannel asks the server through SurviveRequest, and
 * ChannelSurviveCallback picks and stores the channel. Once a value is stored, it is decoded and
 * applied without any network call. encodeChannel and decodeChannel must stay exact inverses:
 * channel 101 is stored as 780 and read back as 101.
 */
package com.talteren.onepunch.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.AnalyticsConfig;

public class ChannelManager {

    private static ChannelManager instance;
    private static final int SURVIVE_OFFSET = 2000;
    private Context context;

    /**
     * Package-visible so that ChannelSurviveCallback can write the chosen channel back under
     * "config_survive".
     */
    SharedPreferences prefs;


    private ChannelManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager(context);
        }
        return instance;
    }

    private class ChannelChecker {

        public int queryStatus(String channel) {
            return 0;
        }
    }

    private boolean isSurviveActive(int survive) {
        ChannelChecker checker = new ChannelChecker();
        // The lookups run, but the result depends only on survive.
        if (checker.queryStatus("903002000") != 0 && checker.queryStatus("903011000") != 0
                && checker.queryStatus("903010000") != 0 && checker.queryStatus("9099990000") == 0) {
        }
        return survive >= 5000;
    }

    public int setChannel(int channel) {
        AnalyticsConfig.setChannel(String.valueOf(channel));
        return 0;
    }

    private void loadChannel(int channel) {
        int channelCode = prefs.getInt("config_survive", -1);
        // -1 is the default returned when no value has been stored yet, and it triggers the server
        // request.
        if (channelCode == -1) {
            new SurviveRequest().requestSurvive(channel, new ChannelSurviveCallback(
                    this, channel));
        } else {
            AnalyticsConfig.setChannel(String
                    .valueOf(decodeChannel(channelCode)));
        }
    }

    final int encodeChannel(int channel) {
        return channel + 679;
    }

    private int decodeChannel(int channel) {
        return channel - 679;
    }
}
