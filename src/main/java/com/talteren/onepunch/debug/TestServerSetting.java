/*
 * Keeps the test server's host in a static field that initApp loads from private preferences. The
 * rest of the app asks isTestServer and getHost, and Settings shows the host through
 * addTestServerItem.
 */
package com.talteren.onepunch.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * The test-server setting: when the preferences "test_server" hold a host, the app talks to that
 * host instead of the live server. Settings shows it as an item.
 */
public class TestServerSetting {

    public static final String PREFS_NAME = "test_server";
    public static final String KEY_HOST = "host";

    private static String host;

    /**
     * Must run before isTestServer or getHost; until then host is null and the live server is
     * used.
     */
    public static void initApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        host = prefs.getString(KEY_HOST, null);
    }

    public static boolean isTestServer() {
        // Both null and an empty string count as no test server.
        return !TextUtils.isEmpty(host);
    }

    /**
     * The test server's address with a trailing "/", or null when none is set.
     */
    public static String getHost() {
        return host;
    }

    public static void addTestServerItem(ViewGroup container, Activity activity) {
        TextView item = new TextView(activity);
        // The host is put into the string resource as its format argument.
        item.setText(activity.getString(R.string.settings_item_test_server, host));
        // The same dimension is used as padding on all four sides.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.settings_test_server_item_padding);
        item.setPadding(padding, padding, padding, padding);
        container.addView(item);
    }
}
