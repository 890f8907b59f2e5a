/*
 * Support shared by the tests. startServer writes the server's URL into the app's test-server
 * prefs and then calls initApp. waitUntil runs the main looper and sleeps in real time until a
 * condition holds or ten seconds pass. resetSingletons scans the compiled app classes and nulls
 * each static field that holds an instance of its own class, so the next test's application builds
 * new ones.
 */
package com.talteren.onepunch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.onepunch.server.ShopServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
        // The host is written with commit, which finishes before initApp runs.
        context.getSharedPreferences(TestServerSetting.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(TestServerSetting.KEY_HOST, server.url()).commit();
        TestServerSetting.initApp(context);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the tasks already due, without moving the looper's clock, so delayed
            // posts wait.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Lets the app's other threads post their results before the next idle.
            Thread.sleep(10);
        }
    }

    /**
     * Forgets the app's singletons (static fields that hold an instance of their own class), so
     * that the next test's application builds them anew. Call it after each test.
     */
    public static void resetSingletons() throws Exception {
        // The compiled main classes, relative to the working directory; if that directory is
        // missing, listFiles returns null and nothing is reset.
        File classes = new File("target/classes");
        resetIn(classes, classes);
    }

    private static void resetIn(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                resetIn(root, file);
                continue;
            }
            // The path relative to the root, e.g. com/talteren/a/Foo.class; nested classes such as
            // Foo$Bar.class are included.
            String path = root.toURI().relativize(file.toURI()).getPath();
            // Only the app's own classes, not the generated R classes.
            if (!path.endsWith(".class") || !path.startsWith("com/talteren/") || path.contains("/R$") || path.endsWith("/R.class")) {
                continue;
            }
            // Loaded without running static initializers.
            Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false,
                    TestSupport.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final fields whose type is exactly the declaring class, e.g. a
                // static Foo in Foo; a field typed as an interface or superclass is kept.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
