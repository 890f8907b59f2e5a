/*
 * Holds the launch-screen ad list together with its cache and timestamp values.
 */
package com.talteren.onepunch.bean;

import java.util.List;

/**
 * 启动界面配置数据
 */
public class LaunchConfig {
    /**
     * LaunchDataParser.parseLaunchData fills this from the feed's "time_stamp" key; that parser
     * does not set timeStamp.
     */
    private long cacheTime;
    private long timeStamp;
    private List<AdInfo> adList;

    public List<AdInfo> getAdList() {
        return adList;
    }

    public void setAdList(List<AdInfo> adList) {
        this.adList = adList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
