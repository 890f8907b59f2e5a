// Stand-in for the Umeng analytics SDK's AnalyticsConfig: keeps the channel that MobclickAgent tags its log lines with.
package com.umeng.analytics;

public class AnalyticsConfig {

    static volatile String channel;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
