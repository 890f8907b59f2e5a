/*
 * Stores the launch-page ad config in a private SharedPreferences file and picks the one ad item
 * that fits this install. requestLaunchData fetches the config through LaunchNetController. The
 * response listener stores the raw JSON as the all-data cache, selects the first item that matches
 * app version, channel and current time, stores that item as the fit-data cache, and clears the
 * need-request flag. loadCachedLaunchData starts a LaunchLoadThread that reads these caches back
 * and reports through the inherited dispatcher with codes 81000, 81001 and 81002. The controller
 * is a process-wide singleton, and destroyInstance releases it together with the
 * LaunchNetController singleton.
 */
package com.talteren.onepunch.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.base.util.log.Logger;
import com.talteren.onepunch.base.dispatch.MessageDispatcher;
import com.talteren.onepunch.bean.AdInfo;
import com.talteren.onepunch.bean.LaunchConfig;
import com.talteren.onepunch.bean.LaunchDataParser;
import com.talteren.util.ChannelHelper;
import com.talteren.util.IntentUtils;

/**
 * 启动页数据的缓存与匹配
 */
public class LaunchController extends MessageDispatcher {
    /**
     * Passed to Logger.setEnabled in the constructor, so debug logging under this tag stays off.
     */
    private final boolean debugEnabled = false;
    private final String tag = "LaunchContoller";
    /**
     * Created by getInstance and cleared by destroyInstance.
     */
    private static LaunchController instance;

    /**
     * 上下文
     */
    Context appContext;

    /**
     * 网络相关的请求
     */
    private LaunchNetController netController;

    /**
     * 数据的持久化对象
     */
    private SharedPreferences prefs;

    /**
     * 数据过期时间
     */
    volatile int expireSeconds = -1;

    /**
     * 记录的开始时间
     */
    private long lastTickMillis;

    /**
     * 获取该类实例
     * @param context Context
     * @return LaunchController
     */
    public static LaunchController getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from building two controllers. Only the
        // first caller's context is used; later context arguments are ignored.
        if(instance == null) {
            synchronized (LaunchController.class) {
                if(instance == null) {
                    instance = new LaunchController(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the current instance without creating one, so the result is null before getInstance
     * or after destroyInstance.
     */
    public static LaunchController getInstanceIfCreated() {
        return instance;
    }

    private LaunchController(Context context) {
        super();

        Logger.setEnabled(debugEnabled, tag);
        // The application context is stored, so the singleton keeps no reference to a short-lived
        // caller context.
        this.appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("key_launch_sp", Context.MODE_PRIVATE);
    }

    public void loadCachedLaunchData() {
        Logger.debug(tag, "requestLaunchDataFromCache======");

        // Cache reading and matching run on a new thread at maximum Java priority. Results come
        // back only through dispatch, never as a return value.
        LaunchLoadThread thread = new LaunchLoadThread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * 向服务器请求数据
     */
    public void requestLaunchData() {
        try {
            // The net controller is fetched on the first request and reused until release clears
            // it. Any exception from building or queuing the request is printed and not rethrown,
            // so the caller gets no failure signal.
            if(netController == null)
                netController = LaunchNetController.getInstance(appContext);
            netController.requestLaunchData(new LaunchDataListener(this), new LaunchErrorListener(this));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存String数据
     * @param key String
     * @param value String
     */
    private void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is persisted.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 获取String数据
     * @param key String
     * @return String
     */
    private String getString(String key) {
        // A missing key reads as an empty string. getFitDataCache and getAllDataCache fail to
        // parse that and return null.
        return prefs.getString(key, "");
    }

    /**
     * Removes every key in this file, including the need-request flag, so needsNetRequest returns
     * true again afterwards.
     */
    public void clearCache() {
        prefs.edit().clear().commit();
    }

    /**
     * 是否需要请求网络数据
     * @return boolean true:需要请求网络
     */
    public boolean needsNetRequest() {
        // Defaults to true, so a fresh install or a cleared cache asks for the network until
        // markNetRequested stores false.
        return prefs.getBoolean("key_launch_need_request_net1", true);
    }

    /**
     * Called by LaunchDataListener only after a non-null response has been saved.
     */
    public void markNetRequested() {
        prefs.edit().putBoolean("key_launch_need_request_net1", false).commit();
    }

     /**
     * 保存适合的数据
     * @param fitData String
     */
    final void saveFitDataCache(String fitData) {
        // An empty string is stored when no item fits; it later reads back as null.
        putString("key_launch_fit_data_cache", fitData);
    }


    /**
     * <p>保存数据，主要将服务器的数据保存到本地</p>
     * @param data String
     */
    public void saveLaunchData(String data) {
        // The raw text is stored before parsing. If the text is not a JSON object, the all-data
        // cache still changes, but the JSONException is printed and the fit-data cache keeps its
        // old value.
        try {
            putString("key_launch_all_data_cache", data);
            JSONObject launchData = new JSONObject(data);

            AdInfo fitItem = parseLaunchItem(launchData);
            if(fitItem != null) {
                saveFitDataCache(fitItem.toJson().toString());
            } else {
                saveFitDataCache("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Variant used by LaunchDataListener for an already parsed response. It stores the object's
     * text and refreshes the fit-data cache the same way.
     */
    void saveLaunchData(JSONObject data) {
        putString("key_launch_all_data_cache", data.toString());

        AdInfo fitItem = parseLaunchItem(data);
        if(fitItem != null) {
            saveFitDataCache(fitItem.toJson().toString());
        } else {
            saveFitDataCache("");
        }
    }

    /**
     * 通过JSONObject数据来获取匹配的启动数据
     * @param data JSONObject
     * @return AdInfo
     */
    AdInfo parseLaunchItem(JSONObject data) {
        // Parses the full config and returns the first applicable item, or null when none applies.
        LaunchConfig launchData = LaunchDataParser.parseLaunchData(data);
        return selectMatchingItem(launchData);
    }

    /**
     * Returns null when the stored text is empty or not a JSON object; the exception is printed,
     * not thrown.
     */
    public JSONObject getFitDataCache() {
        JSONObject fitData = null;
        try{
            String data = getString("key_launch_fit_data_cache");
            fitData = new JSONObject(data);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return fitData;
    }

    public JSONObject getAllDataCache() {
        JSONObject allData = null;
        try{
            String data = getString("key_launch_all_data_cache");
            allData = new JSONObject(data);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * 查找与自已匹配的上数据包
     * @param configInfo LaunchConfig
     * @return AdInfo
     */
    private AdInfo selectMatchingItem(LaunchConfig configInfo) {
        // With no context, as after release, no item is selected. Items are tested in list order
        // and the first match wins, so an earlier entry beats a later one that would also fit.
        if(appContext != null) {
            int versionCode = IntentUtils.getVersionCode(appContext, appContext.getPackageName());
            if (configInfo.getAdList() != null) {
                for (AdInfo item : configInfo.getAdList()) {
                    if (isItemApplicable(versionCode, item)) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 判断item是否能适合
     * @param versionCode int
     * @param item AdInfo
     * @return boolean
     */
    boolean isItemApplicable(int versionCode, AdInfo item) {
        // Version, channel and time must all fit. A null item is never applicable, which
        // LaunchLoadThread relies on when the fit cache is empty.
        boolean isFitVeriosn = false;
        boolean isFitCh = false;
        boolean isFitTime = false;
        if(item != null) {
            if(item.getMaxVersionCode()==0 && item.getMinVersionCode()==0) {
                //最小最大版本都为0则为任意版本
                isFitVeriosn = true;
            } else {
                /**
                 * 版本信息
                 */
                if(item.getMaxVersionCode() > 0) {
                    // With a positive max, the version code must lie in the inclusive range from
                    // min to max. For example, min 10 and max 20 accept 10 through 20 and reject
                    // 21.
                    isFitVeriosn = (versionCode <= item.getMaxVersionCode()
                            && versionCode >= item.getMinVersionCode());

                } else if(item.getMinVersionCode() > 0) {
                    // A max of zero or below with a positive min sets no upper bound; for example,
                    // min 15 accepts 15 and above. When neither max nor min is positive and they
                    // are not both 0, no branch sets the flag and the version never fits.
                    isFitVeriosn = (versionCode >= item.getMinVersionCode());
                }
            }

            /**
             * Channel
             */
            //9999表示适用于所有渠道
            if(item.getChannel() == 9999) {
                isFitCh = true;
            } else if(item.getChannel() == ChannelHelper.channel) {
                // Otherwise the item's channel must equal the value held in ChannelHelper.channel.
                isFitCh = true;
            }

            /**
             * 有效时间信息,如果没起止时间表示没有时间的限制
             */
            Date current = new Date();
            long ct = current.getTime();
            // Both bounds are inclusive and are compared with the device clock in milliseconds. A
            // missing bound leaves that side open; for example, with only a start time, any moment
            // at or after it fits.
            if(item.getStartTime() == null && item.getEndTime() == null) {
                isFitTime = true;
            } else if(item.getStartTime() != null && item.getEndTime() != null) {
                if(ct >= item.getStartTime().getTime() && ct <= item.getEndTime().getTime()) {
                    isFitTime = true;
                }
            } else if(item.getStartTime() != null && item.getEndTime() == null) {
                if(ct >= item.getStartTime().getTime()) {
                    isFitTime = true;
                }
            }else if(item.getStartTime() == null && item.getEndTime() != null) {
                if(ct <= item.getEndTime().getTime()) {
                    isFitTime = true;
                }
            }

            if(isFitVeriosn && isFitCh && isFitTime)
                return true;
        }

        return false;
    }


    /**
     * 记录开始数据，为之后的判断过期时间作准备
     */
    public void recordStartTime() {
        // Sets the reference point for isExpired. Until this is called, the reference is zero.
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * 由记录启动时间算起截止目前，判断是否过期
     */
    public boolean isExpired() {
        // Returns true when expireSeconds is positive and the difference computed below is at
        // least expireSeconds. A non-positive value, including the initial -1 before
        // LaunchLoadThread sets it, never expires.
        long curTime = System.currentTimeMillis();
        long livedSecond = curTime - lastTickMillis;
        if(expireSeconds > 0 && livedSecond >= expireSeconds) {
            return true;
        }
        return false;
    }


    public void sendWhat(int what) {
        // Builds a bare message carrying only the code and dispatches it under that same code.
        Message message = new Message();
        message.what = what;
        dispatch(message.what, message);
    }

    public void sendMessage(Message msg) {
        dispatch(msg.what, msg);
    }

    /**
     * After this, selectMatchingItem returns null because appContext is null. Destroying the
     * shared LaunchNetController singleton also affects any other holder of it.
     */
    public void release() {
        appContext = null;
        super.clear();
        LaunchNetController.destroyInstance();
        netController = null;
    }

    /**
     * Synchronized on the class. release runs before the static reference is cleared, and the next
     * getInstance builds a fresh controller.
     */
    public synchronized static void destroyInstance() {
        LaunchController controller = getInstanceIfCreated();
        if(controller != null) {
            controller.release();
            instance = null;
        }

    }
}
