// Stand-in for the Baidu location SDK's LocationClient (a device): start() and requestLocation() deliver, on the main
// looper, the fix a test or run set with setFix, or else a BDLocation of type TypeCriteriaException (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile BDLocation fix;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option;
    private volatile boolean started;

    /**
     * Ignores the context, which the Baidu client uses to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /** Test or run only: the fix every later answer delivers; null makes them answer "no fix" again. */
    public static void setFix(BDLocation fix) {
        LocationClient.fix = fix;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i("LocationClient", "start: " + option);
        // Each start or requestLocation gives one answer and the option's scan span is ignored,
        // where the Baidu client repeats at that interval.
        deliver();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = fix;
                if (location == null) {
                    location = new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
