/*
 * Process-wide singleton that owns a location client, queues callers waiting for a fix, and keeps
 * the chosen city, the GPS-derived city and the last coordinates in shared preferences.
 * requestLocation starts the client, subject to a throttle, and adds the caller to a shared
 * callback set. LocationReceiver then judges each fix, LocationTask fills locationInfo and the
 * stored values, and CallbackNotifier empties the set on the main thread. Cities and coordinates
 * are read lazily and cached in fields. A separate MessageDispatcher relays Handler messages by
 * key, and release stops everything so the next getInstance(Context) builds a fresh controller.
 */
package com.talteren.onepunch.location.controler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.util.log.Logger;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.base.dispatch.MessageDispatcher;
import com.talteren.onepunch.config2.AppConfig;
import com.talteren.onepunch.location.LatLng;
import com.talteren.onepunch.location.city.CityInfo;
import com.talteren.onepunch.location.city.CityRepository;
import com.talteren.util.ActionThrottle;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocationController {
    public static final String TAG = "LocationControler";
    public static final boolean DEBUG = false;
    Context context;
    private CityRepository cityManager;
    private volatile CityInfo currentCity;
    private CityInfo gpsCity;
    private LatLng latLng;
    private static LocationController instance;
    /**
     * Callbacks waiting for the next fix; being a set, the same callback added twice while waiting
     * is queued only once.
     */
    CopyOnWriteArraySet<LocationCallback> callbacks;
    LocationClient locationClient;
    private ActionThrottle throttle;
    private ArrayList<CityInfo> cities;

    /**
     * Bound to the main looper; LocationTask posts CallbackNotifier here so queued callbacks run
     * on the main thread.
     */
    Handler handler;
    private BDLocationListener locationReceiver;
    private static final int START_COUNT = 1;
    /**
     * Failure counter read and advanced by LocationReceiver; reset to START_COUNT on each client
     * start, and retries continue while it is below 3.
     */
    int retryCount;
    private static final int MAX_RETRIES = 3;
    /**
     * Shared result created lazily by LocationTask and reused across fixes; null until the first
     * result has been processed.
     */
    LocationInfo locationInfo;


    private LocationController() {
        this.handler = new Handler(Looper.getMainLooper());
        this.locationReceiver = new LocationReceiver(this);
        Logger.setEnabled(false, LocationController.TAG);
        this.context =  StarbabaApplication.getAppContext();
        this.locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationReceiver);
        // requestLocation asks this throttle, built with 60000, before restarting the client.
        this.throttle = new ActionThrottle(60000);
        this.cityManager = CityRepository.getInstance(context);
        // GPS on, bd09ll coordinates, a 5000 scan span, battery-saving mode and address lookup,
        // which LocationTask needs for getAddrStr and getCity.
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(5000);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClientOption.setIsNeedAddress(true);
        this.locationClient.setLocOption(locationClientOption);
        this.callbacks = new CopyOnWriteArraySet<>();
        this.dispatcher = new MessageDispatcher();
    }

    /**
     * Lazily creates the singleton, which takes its context from the application rather than from
     * the argument.
     */
    public static LocationController getInstance(Context context) {
        if (instance == null) {
            instance = new LocationController();
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance(Context) call and after release.
     */
    public static LocationController getInstance() {
        return instance;
    }

    /**
     * With the client stopped there are three outcomes: the throttle allows a start, so the client
     * starts, the retry count resets and the callback waits; the throttle refuses and no result
     * exists yet, so the callback waits; the throttle refuses and a result is cached, so the
     * callback is answered at once on the caller's thread. A running client just gains another
     * waiting callback.
     */
    public void requestLocation(LocationCallback locationCallback) {
        if (!this.locationClient.isStarted()) {
            if (this.throttle.tryAcquire("requestLocation", DEBUG)) {
                this.locationClient.start();
                this.throttle.markKey("requestLocation");
                this.retryCount = START_COUNT;
                this.callbacks.add(locationCallback);
            } else if (this.locationInfo == null) {
                this.callbacks.add(locationCallback);
            } else {
                locationCallback.onLocation(this.locationInfo);
            }
        } else {
            this.callbacks.add(locationCallback);
        }
    }

    /**
     * Loads the current city from preferences on first use, parsing an empty string when nothing
     * is stored, and returns the cached object after that.
     */
    public CityInfo getCity() {
        if (currentCity != null) {
            return this.currentCity;
        }
        this.currentCity = new CityInfo();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_cityname", Context.MODE_PRIVATE);
        this.currentCity.parse(sharedPreferences.getString("carlife_cur_cityname", ""));
        return this.currentCity;
    }


    /**
     * Updates the cache, writes it synchronously with commit and copies its code into AppConfig;
     * cityInfo must be non-null because toString and code are read.
     */
    public synchronized void setCity(CityInfo cityInfo) {
        this.currentCity = cityInfo;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_cityname", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("carlife_cur_cityname", this.currentCity.toString()).commit();

        AppConfig.getInstance(context).setCityCode(this.currentCity.code);
    }

    public CityInfo getGpsCity() {
        if (this.gpsCity != null) {
            return this.gpsCity;
        }
        this.gpsCity = new CityInfo();

        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_cityname", Context.MODE_PRIVATE);
        this.gpsCity.parse(sharedPreferences.getString("carlife_gps_cityname", ""));


        return this.gpsCity;
    }


    /**
     * Same persistence as setCity, but under the GPS key and AppConfig's GPS city code;
     * LocationTask calls it on each accepted fix.
     */
    void setGpsCity(CityInfo cityInfo) {
        this.gpsCity = cityInfo;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_cityname", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("carlife_gps_cityname", this.gpsCity.toString()).commit();
        AppConfig.getInstance(context).setGpsCityCode(this.gpsCity.code);
    }

    /**
     * Parses the lat#lng text written by saveLatLng, for example 30.5#114.2 gives lat 30.5 and lng
     * 114.2; returns null when nothing is stored or the text has no #.
     */
    public LatLng getLatLng() {
        if (this.latLng != null) {
            return this.latLng;
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_latlng", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("carlife_latlng", "");
        if (!string.isEmpty() && string.contains("#")) {
            double lat = Double.valueOf(string.split("#")[0]);
            double lng =  Double.valueOf(string.split("#")[1]);
            this.latLng = new LatLng(lat, lng);
        }
        return this.latLng;
    }

    /**
     * Caches the point and stores it as lat, #, lng, the format getLatLng splits.
     */
    void saveLatLng(Double lat, Double lng) {
        this.latLng = new LatLng(lat, lng);
        String str = lat + "#" + lng;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("carlife_latlng", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("carlife_latlng", str).commit();
    }

    /**
     * Loaded once from the repository and cached; reset empties this same list in place.
     */
    public ArrayList<CityInfo> getCities() {
        if (this.cities == null) {
            this.cities = this.cityManager.getAllCities();
        }
        return this.cities;
    }

    /**
     * Removes every 市 character before the lookup, so a name with or without it finds the same
     * entry.
     */
    public CityInfo findCity(String name) {
        return this.cityManager.findCity(name.replace("市", ""));
    }

    public LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    /**
     * These four methods pass registrations to the dispatcher and ignore null handlers.
     */
    public void registerHandler(Handler handler) {
        if (handler != null && this.dispatcher != null) {
            this.dispatcher.register(handler);
        }
    }

    public void registerHandler(int key, Handler handler) {
        if (handler != null && this.dispatcher != null) {
            this.dispatcher.registerForKey(key, handler);
        }
    }

    public void unregisterHandler(int key, Handler handler) {
        if (handler != null && this.dispatcher != null) {
            this.dispatcher.unregisterForKey(key, handler);
        }
    }

    public void unregisterHandler(Handler handler) {
        if (handler != null && this.dispatcher != null) {
            this.dispatcher.unregister(handler);
        }
    }

    /**
     * Builds a new Message that carries only what and dispatches it under key.
     */
    public void sendMessage(int key, int what) {
        if (this.dispatcher != null) {
            Message message = new Message();
            message.what = what;
            this.dispatcher.dispatch(key, message);
        }
    }

    public void sendMessage(int key, Message message) {
        if (message != null && this.dispatcher != null) {
            this.dispatcher.dispatch(key, message);
        }
    }

    /**
     * Stops the client, drops waiting callbacks, empties the city list and clears the dispatcher's
     * registrations.
     */
    private void reset() {
        if (this.locationClient.isStarted()) {
            this.locationClient.stop();
        }
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
        if (this.cities != null) {
            this.cities.clear();
        }
        if (this.dispatcher != null) {
            this.dispatcher.clear();
        }
    }

    /**
     * Afterwards getInstance() returns null until getInstance(Context) creates a new controller.
     */
    public static void release() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    /**
     * Receives the shared LocationInfo, either at once from requestLocation or later on the main
     * thread.
     */
    public interface LocationCallback {
        void onLocation(LocationInfo locationInfo);
    }


    private MessageDispatcher dispatcher;
}
