/*
 * Creates one Volley queue lazily on the first call and returns it after that; synchronized so two
 * concurrent first calls cannot create two queues.
 */
package com.talteren.onepunch.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one started request queue of the process.
 */
public class VolleyQueues {

    private static RequestQueue cachedQueue;

    public static synchronized RequestQueue getCachedQueue(Context context) {
        if (cachedQueue == null) {
            cachedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return cachedQueue;
    }
}
