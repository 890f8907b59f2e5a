package com.talteren.onepunch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.onepunch.server.ShopServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the tests share: the local shop server, pointed at through the app's own test-server
 * setting, and waiting for results that come back on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the local server and points the app at it. */
    public static ShopServer startServer() throws Exception {
        ShopServer server = ShopServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(TestServerSetting.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(TestServerSetting.KEY_HOST, server.url()).commit();
        TestServerSetting.initApp(context);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
