/*
 * Holds the data for one tab badge: type, count, value, last update time, a start/end window, a
 * launch parameter and a resident state. It also defines integer codes for states and booleans,
 * and string key names. Two instances count as equal when both their tab id and tab key match;
 * every other field is ignored in the comparison.
 */
package com.talteren.onepunch.badge;

import android.text.TextUtils;

public class BadgeInfo {

    /**
     * State codes: inactive is 0, active is 1 and pending is 2.
     */
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PENDING = 2;

    /**
     * Booleans stored as integers, with 1 for true and 0 for false.
     */
    public static final int VALUE_TRUE = 1;
    public static final int VALUE_FALSE = 0;

    public static final String KEY_BADGE_VALUE_TAB = "badge_value_tab";

    /**
     * Key names for timestamp, resident, state, start and end time, and launch parameter entries.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_RESIDENT = "resident";
    public static final String KEY_STATE = "state";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_END_TIME = "endtime";
    public static final String KEY_LAUNCH_PARAM = "launch_param";

    private int badgeType;
    private String tabName;
    private int badgeCount;
    private long lastUpdateTime;
    private int tabId;
    private String tabKey;

    private long startTime;
    private long endTime;
    private String launchParam;
    private String badgeValue;
    private int residentState;

    // getters and setters
    public int getBadgeType() {

        return badgeType;
    }

    public void setBadgeType(int badgeType) {

        this.badgeType = badgeType;
    }

    public String getTabName() {

        return tabName;
    }

    public void setTabName(String tabName) {

        this.tabName = tabName;
    }

    public int getBadgeCount() {

        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {

        this.badgeCount = badgeCount;
    }

    public long getLastUpdateTime() {

        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {

        this.lastUpdateTime = lastUpdateTime;
    }

    public int getTabId() {

        return tabId;
    }

    public void setTabId(int tabId) {

        this.tabId = tabId;
    }

    public String getTabKey() {

        return tabKey;
    }

    public void setTabKey(String tabKey) {

        this.tabKey = tabKey;
    }

    /**
     * TextUtils.equals treats two null keys as equal, so objects with the same tab id and null
     * keys match. Any non-BadgeInfo argument falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof BadgeInfo) {
            return this.getTabId() == ((BadgeInfo) o).getTabId() && TextUtils.equals(this.getTabKey(), ((BadgeInfo) o).getTabKey());
        }
        return super.equals(o);
    }

    public long getStartTime() {

        return startTime;
    }

    public void setStartTime(long startTime) {

        this.startTime = startTime;
    }

    public long getEndTime() {

        return endTime;
    }

    public void setEndTime(long endTime) {

        this.endTime = endTime;
    }

    public String getLaunchParam() {

        return launchParam;
    }

    public void setLaunchParam(String launchParam) {

        this.launchParam = launchParam;
    }

    public String getBadgeValue() {

        return badgeValue;
    }

    public void setBadgeValue(String badgeValue) {

        this.badgeValue = badgeValue;
    }

    /**
     * The class has no setter for this field.
     */
    public int getResidentState() {

        return residentState;
    }

}
