/*
 * Holds one launch-screen ad's targeting and display settings and turns it back into JSON. toJson
 * writes the same keys that LaunchDataParser.parseAdInfo reads. It uses the same "yyyy-MM-dd
 * HH:mm:ss" date pattern and writes city ids as a JSON array, so a saved ad can be parsed again.
 * The remaining members are plain getters and setters with no checks.
 */
package com.talteren.onepunch.bean;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

    public static final int DEFAULT_RESHOW_TIME = 9999;

    private long id; // ID
    private int channel; // 渠道ID
    private int minVersionCode; // 广告投放最小版本号
    private int maxVersionCode; // 广告投放最大版本号
    private Date startTime; // 广告开始时间
    private Date endTime; // 广告结束时间

    private String imgUrl; // 图片地址
    private String launchParams; // 启动参数
    private int persistTime; // 持续时间
    /**
     * LaunchDataParser.parseLaunchData fills this from a minute count in the feed, so a feed value
     * of 5 becomes 300000 here.
     */
    private int reShowTime; // 多长时间后允许重新显示，单位为毫秒

    private ArrayList<String> cityIds;// 投放城市

    /**
     * Builds the object key by key. A JSONException stops any further keys from being added, but
     * it is only printed, so the caller still gets the partly filled object rather than an
     * exception.
     */
    public JSONObject toJson() {
        long beforeTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();

        try {
            json.put("reShowTime", reShowTime);
            json.put("id", id);
            json.put("channel", channel);
            json.put("imgurl", imgUrl);
            json.put("max_version_code", maxVersionCode);
            json.put("min_version_code", minVersionCode);
            json.put("launch_params", launchParams);
            json.put("persist_time", persistTime);

            // A new SimpleDateFormat is made on each call and formats in the device's default time
            // zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Null dates are left out rather than written as empty strings, and parseAdInfo treats
            // a missing key as no date.
            if (startTime != null) {
                json.put("start_time", dateFormat.format(startTime));
            }
            if (endTime != null) {
                json.put("end_time", dateFormat.format(endTime));
            }
            // A null list drops the key, while an empty list still writes an empty array.
            if (cityIds != null) {
                JSONArray jsonArray = new JSONArray();
                for (String s : cityIds) {
                    jsonArray.put(s);
                }
                json.put("cityids", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The time the serialization took, in milliseconds, goes to the debug log.
        long afterTime = System.currentTimeMillis();
        Log.d("LaunchContoller", "write 2 json time" + (afterTime - beforeTime));
        return json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPersistTime() {
        return persistTime;
    }

    public void setPersistTime(int persistTime) {
        this.persistTime = persistTime;
    }


    public String getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = launchParams;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public int getMaxVersionCode() {
        return maxVersionCode;
    }

    public void setMaxVersionCode(int maxVersionCode) {
        this.maxVersionCode = maxVersionCode;
    }

    public ArrayList<String> getCityIds() {
        return cityIds;
    }

    public void setCityIds(ArrayList<String> cityIds) {
        this.cityIds = cityIds;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getReShowTime() {
        return reShowTime;
    }

    public void setReShowTime(int reShowTime) {
        this.reShowTime = reShowTime;
    }

}
