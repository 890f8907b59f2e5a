/*
 * Turns the launch-screen JSON feed into a LaunchConfig of AdInfo entries. parseLaunchData reads
 * the top-level fields and hands each "adlist" element to parseAdInfo. It then overrides each ad's
 * reshow interval with the feed-wide value. Missing keys fall back to org.json defaults rather
 * than failing.
 */
package com.talteren.onepunch.bean;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责开机数据JSON转换
 */
public class LaunchDataParser {

    public static final String TAG = "LaunchDataParser";

    /**
     * Returns null for null input. A missing "adlist" leaves the ad list null rather than empty.
     */
    public static LaunchConfig parseLaunchData(JSONObject json) {
        if (json == null) {
            return null;
        }

        LaunchConfig data = new LaunchConfig();
        data.setCacheTime(json.optLong("time_stamp"));
        JSONArray array = json.optJSONArray("adlist");
        // Converts the feed's minute count to milliseconds, so 5 becomes 300000. A missing key
        // gives 0.
        long reshowTime = json.optInt("reshow_time") * 60 * 1000;
        if (array != null) {
            List<AdInfo> adInfoList = new ArrayList<AdInfo>();
            AdInfo info;
            for (int i = 0; i < array.length(); i++) {
                // parseAdInfo reads a per-ad "reShowTime", but the next step overwrites it with
                // the top-level value, so the feed-wide interval always wins.
                info = parseAdInfo(array.optJSONObject(i));
                // 设置间隔时间
                info.setReShowTime((int) reshowTime);
                adInfoList.add(info);
            }
            data.setAdList(adInfoList);
        }
        return data;
    }

    public static AdInfo parseAdInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        AdInfo info = new AdInfo();
        info.setReShowTime(json.optInt("reShowTime", -1));
        info.setId(json.optLong("id"));
        info.setChannel(json.optInt("channel"));
        info.setImgUrl(json.optString("imgurl"));
        info.setMaxVersionCode(json.optInt("max_version_code"));
        info.setMinVersionCode(json.optInt("min_version_code"));
        info.setLaunchParams(json.optString("launch_params"));
        info.setPersistTime(json.optInt("persist_time"));

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = json.optString("start_time");
        String endTimeStr = json.optString("end_time");
        // Both dates share one try, so a malformed start time also leaves the end time unset.
        // Empty strings are skipped without parsing.
        try {
            if (!TextUtils.isEmpty(startTimeStr)) {
                info.setStartTime(dateFormat.parse(startTimeStr));
            }
            if (!TextUtils.isEmpty(endTimeStr)) {
                info.setEndTime(dateFormat.parse(endTimeStr));
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // optString returns the text of a JSON array, so the value can be a real array or a string
        // holding one. A missing key gives empty text, which throws JSONException, logs a line and
        // leaves cityIds null. Each element is stored as its string form.
        String cityStr = json.optString("cityids");
        try {
            JSONArray array = new JSONArray(cityStr);
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                ids.add(String.valueOf(array.get(i)));
            }
            info.setCityIds(ids);
        } catch (JSONException e) {
            Log.e(TAG, "parseAdInfoFromJsonObject error, 'cityids' not found");
        }
        return info;
    }
}
