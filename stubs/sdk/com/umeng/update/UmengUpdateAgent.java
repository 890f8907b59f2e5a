// Stand-in for the Umeng update SDK's UmengUpdateAgent: the update check answers "no update" through the listener.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    /** Status codes as the listener receives them: 0 = update, 1 = no update. */
    private static final int STATUS_NO_UPDATE = 1;

    private static boolean autoPopup = true;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        UmengUpdateAgent.autoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        UmengUpdateAgent.listener = listener;
    }

    /**
     * Nothing is checked over the network, unlike the Umeng SDK: the listener gets status 1 at
     * once, on the caller's thread, before update returns.
     */
    public static void update(Context context) {
        Log.i(TAG, "update check for " + context.getPackageName() + ": no update (auto popup " + autoPopup + ")");
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        // Never reached: update() answers no update, so there is nothing to offer.
        Log.i(TAG, "no update to show");
    }
}
