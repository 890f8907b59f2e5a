package com.base.lib.display;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and dp to pixel conversion with the device's display metrics.
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
