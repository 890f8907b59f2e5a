// Stand-in for the Meiqia SDK's MQConfig: init succeeds at once with a new client id, as there is no chat server.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.util.Log;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.imageloader.MQUILImageLoader;

import java.util.UUID;

public class MQConfig {

    /**
     * Always succeeds offline; Meiqia's init checks the appKey with its server.
     */
    public static void init(Context context, String appKey, MQUILImageLoader imageLoader, OnInitCallback callback) {
        String clientId = UUID.randomUUID().toString();
        Log.i("MQConfig", "init " + appKey + " for " + context.getPackageName() + ": client " + clientId);
        callback.onSuccess(clientId);
    }
}
