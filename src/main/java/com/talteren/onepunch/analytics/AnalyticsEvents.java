/*
 * Reports user actions to the Umeng analytics SDK through static helpers that each pair one event
 * id from AnalyticsKeys with MobclickAgent.onEvent. Helpers without a parameter send the bare
 * event. Helpers with a value first build a one-entry HashMap of string attributes, turning ints
 * such as banner positions into text with String.valueOf. Most helpers do nothing when the context
 * is null, so views that may already be detached can call them without checking. No state is kept,
 * so the calls may come in any order.
 */
package com.talteren.onepunch.analytics;

import android.content.Context;

import com.talteren.onepunch.analytics.AnalyticsKeys.EventKeys;
import com.talteren.onepunch.analytics.AnalyticsKeys.ParamKeys;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsEvents {

    /**
     * The caller supplies both the attribute key and its value, so this is the only event here
     * whose parameter name is not fixed by AnalyticsKeys. The context is handed to the SDK without
     * the null check that the other helpers make.
     */
    public static void trackLocationFailed(Context context, String paramKey, String paramValue) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(paramKey, paramValue);
        MobclickAgent.onEvent(context, EventKeys.LocationEvents.locationFailedEvent, map);
    }

    public static void trackMainTabMain(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MainTabEvents.mainTabMainClickEvent);
        }
    }

    public static void trackMainTabLatest(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MainTabEvents.mainTabLatestClickEvent);
        }
    }

    public static void trackMainTabMine(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MainTabEvents.mainTabMineClickEvent);
        }
    }

    public static void trackMainTabDiscovery(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MainTabEvents.mainTabDiscoveryClickEvent);
        }
    }

    public static void trackMainCarliveBell(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.CarliveEvents.carliveBellClickEvent);
        }
    }

    /**
     * The banner position is sent as its decimal string, so index 3 is reported as "3" under the
     * "index" key. The number is not range-checked, so a negative index is sent as it is.
     */
    public static void trackMainBellBanner(Context context, int index) {
        if (context != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ParamKeys.IndexParam.indexKey, String.valueOf(index));
            MobclickAgent.onEvent(context, EventKeys.BannerEvents.mainBellBannerClickEvent, map);
        }
    }

    /**
     * This uses the same "index" key as the bell banner but a different event id, so the two
     * banner rows are told apart by event name and not by parameter.
     */
    public static void trackMainCarliveBanner(Context context, int index) {
        if (context != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ParamKeys.IndexParam.indexKey, String.valueOf(index));
            MobclickAgent.onEvent(context, EventKeys.BannerEvents.mainCarliveBannerClickEvent, map);
        }
    }

    public static void trackMainPushDialog(Context context, String url) {
        // A null url skips the event entirely instead of sending an empty attribute, so a dialog
        // shown without a url is never counted.
        if (context != null && url != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ParamKeys.UrlParam.urlKey, url);
            MobclickAgent.onEvent(context, EventKeys.MainTabEvents.mainPushDialogShowEvent, map);
        }
    }

    public static void trackMineMessageCenter(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineMessageCenterClickEvent);
        }
    }

    /**
     * Only the context is checked. The tab name goes into the map as given, null included, and the
     * SDK decides what to do with it.
     */
    public static void trackGambleTableTab(Context context, String name) {
        if (context != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ParamKeys.TabNameParam.tabNameKey, name);
            MobclickAgent.onEvent(context, EventKeys.GambleEvents.gambleTableTabClickEvent, map);
        }
    }

    public static void trackGambleBanner(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.GambleEvents.gambleBannerClickEvent);
        }
    }

    public static void trackGambleWinnerScroll(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.GambleEvents.gambleWinnerScrollClickEvent);
        }
    }

    public static void trackMineDetailInfo(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineDetailInfoClickEvent);
        }
    }

    public static void trackMineBalance(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineBalanceClickEvent);
        }
    }

    public static void trackMineRedbag(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineRedbagClickEvent);
        }
    }

    public static void trackMineChargeRecord(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineChargeRecordClickEvent);
        }
    }

    public static void trackMineWinRecord(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineWinRecordClickEvent);
        }
    }

    public static void trackMineSetting(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineSettingClickEvent);
        }
    }

    public static void trackMineInfoIcon(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineInfoIconClickEvent);
        }
    }

    public static void trackMineInfoName(Context context) {
        if (context != null) {
            MobclickAgent.onEvent(context, EventKeys.MineEvents.mineInfoNameClickEvent);
        }
    }

}
