/*
 * Gives the push tests a ShopServer for each test, plus helpers that play the platform's part.
 * They send the push SDK's broadcast, run the MainService intents it leads to, and read the
 * push.db rows and posted notifications the app produces. A test calls them in the order a user
 * meets things: push or broadcast, then waitForNotification, then open, then nextStarted or
 * waitHandled. tearDown clears static state in TestSupport's singletons and in PushDispatcher, so
 * each test starts with its own application.
 */
package com.talteren.onepunch.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.talteren.onepunch.MainService;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.push.strategy.PushDispatcher;
import com.talteren.onepunch.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What the push tests share: the server, pushes as the push SDK broadcasts them, the stored rows,
 * notifications and started screens.
 */
public abstract class PushTestBase {

    /** A launch of a web page, as a responseType-2 message carries it. */
    public static final String LAUNCH = "{\"launch\":\"launch_vc_webView\",\"launchParams\":{\"htmlUrl\":\"http://127.0.0.1/p\"}}";

    protected ShopServer server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The Robolectric application of this test; broadcasts, services, databases and
        // notifications all go through it.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
        // PushDispatcher's cached chains keep the first application's context
        for (String name : new String[]{"intentChain", "downloadChain"}) {
            // The fields are private and static, so they are set to null by reflection, and the
            // next test builds them again with its own application.
            Field field = PushDispatcher.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in by phone with the code the server sent, as the login screen does. */
    protected void login(String phone) throws Exception {
        AccountController account = AccountController.getInstance();
        account.requestVerifyCode(phone, 1);
        // The server keeps the code it sent for each phone; waiting for it makes sure the code
        // request has finished before logging in.
        TestSupport.waitUntil("code", () -> server.account.codeOf(phone) != null);
        account.loginWithAccount(phone, server.account.codeOf(phone));
        // Login completes asynchronously, so the method returns only once isLoggedIn is true.
        TestSupport.waitUntil("login", () -> account.isLoggedIn());
    }

    /** Sends the push SDK's broadcast to the manifest receiver and runs the push intents it starts. */
    protected void broadcast(Intent broadcast) {
        // The action and package are set so the broadcast reaches only this app's manifest
        // receiver.
        app.sendBroadcast(broadcast.setAction("com.igexin.sdk.action.onepunch").setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast; its receiver starts the push service
        // intents that runPushIntents then drains.
        shadowOf(Looper.getMainLooper()).idle();
        runPushIntents();
    }

    protected void push(String json) throws Exception {
        // Action 10001 carries the message JSON as UTF-8 bytes under payload.
        broadcast(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes("UTF-8")));
    }

    /** Runs the push intents started for MainService, as the system would. */
    protected void runPushIntents() {
        Intent intent;
        // Drains every started service intent; one without category_push is dropped, not kept for
        // later.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasCategory("category_push")) {
                // Each push intent gets a freshly built MainService that is created and then given
                // onStartCommand with startId 1.
                Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** "has_read,has_handle" of the stored message with this title, or null. */
    protected String row(String title) {
        // Opens push.db read-only on each call, so it sees what the app has written and never
        // holds the database between calls.
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("push.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try {
                Cursor c = db.rawQuery("select has_read, has_handle from message where title = ?", new String[]{title});
                // If several rows share the title, only the first is read.
                String row = c.moveToFirst() ? c.getInt(0) + "," + c.getInt(1) : null;
                c.close();
                return row;
            } finally {
                db.close();
            }
        } catch (SQLiteException e) {
            return null; // the app has not created the table yet
        }
    }

    protected void waitHandled(String title) throws Exception {
        // Both flags at 1 means the message was read and handled.
        TestSupport.waitUntil(title + " handled", () -> "1,1".equals(row(title)));
    }

    private Notification notification(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification whose EXTRA_TITLE matches is returned.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    protected Notification waitForNotification(String title) throws Exception {
        TestSupport.waitUntil("notification " + title, () -> notification(title) != null);
        // Looked up again after the wait, because the condition lambda cannot hand its result
        // back.
        return notification(title);
    }

    /** Taps the notification: its intent goes to MainService. */
    protected void open(Notification n) throws Exception {
        // Sending the PendingIntent only records a service start, so runPushIntents has to run it.
        n.contentIntent.send();
        runPushIntents();
    }

    /** The next started activity of this type, skipping others; null if none. */
    protected Intent nextStarted(Class<?> type) {
        Intent intent;
        // Every skipped intent is used up, so a later call cannot find it; an intent without a
        // component counts as another type.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null
                && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))) {
        }
        return intent;
    }
}
