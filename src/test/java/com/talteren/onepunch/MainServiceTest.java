/*
 * Builds MainService with an intent of action, category and one extra, as the system runs it, and
 * checks its effects: a push stored in MessageStore, an opened notification marking and opening
 * its message, and the client id with the daily check-in alarm. Results arrive through the main
 * looper, so the tests wait with TestSupport.waitUntil. resetSingletons after each test makes the
 * next test build a new store and push manager.
 */
package com.talteren.onepunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.controller.PointWallBroadcastReceiver;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.MessageStore;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * MainService as the system runs it, with the intents the app's push and page code send it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    /**
     * The extra's type follows the value: String and Boolean get their own putExtra, and anything
     * else is cast to MessageInfo, so any other type throws ClassCastException.
     */
    private void startService(String action, String category, String key, Object value) {
        Intent intent = new Intent(app, MainService.class).setAction(action).addCategory(category);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (MessageInfo) value);
        }
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    private List<MessageInfo> stored() {
        // A null filter loads all stored messages; the tests store one, so they read index 0.
        return MessageStore.getInstance(app).loadMessages(null);
    }

    /** A push whose click opens the page; the store keeps it. */
    private MessageInfo receivePush(String page) throws Exception {
        // The launch key travels as a string in responseParams; its click opens the page in the
        // web view.
        String launch = new JSONObject().put("launch", "launch_vc_webView")
                .put("launchParams", new JSONObject().put("htmlUrl", page)).toString();
        startService("action_get_msg_data", "category_push", "key_get_msg_data", new JSONObject()
                .put("title", "new period").put("content", "a new period opens").put("notifyType", 0)
                .put("responseType", 2).put("responseParams", launch).toString());
        // The store fills only after the service's work comes back, so this waits while running
        // the main looper.
        TestSupport.waitUntil("the message stored", () -> stored().size() == 1);
        return stored().get(0);
    }

    @Test
    public void aPushMessageGoesIntoTheMessageStore() throws Exception {
        MessageInfo message = receivePush(server.url() + "period.html");

        assertEquals("new period", message.getTitle());
        assertEquals("a new period opens", message.getContent());
        // A newly stored message is neither read nor handled.
        assertTrue(!message.isRead() && !message.hasHandle());
    }

    @Test
    public void anOpenedNotificationMarksItsMessageReadAndHandledAndOpensIt() throws Exception {
        String page = server.url() + "period.html";
        MessageInfo message = receivePush(page);

        // The stored message goes back to the service as an opened notification.
        startService("action_handle_message", "category_push", "key_handle_message_info", message);
        TestSupport.waitUntil("the message marked", () -> stored().get(0).isRead() && stored().get(0).hasHandle());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The service may start MainActivity first; that is skipped to reach the web view it
        // opens.
        if (opened.getComponent().getClassName().equals(MainActivity.class.getName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ContentWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("key_url"));
    }

    @Test
    public void theClientIdIsSavedAndTheCheckInReminderScheduledAndCancelled() throws Exception {
        startService("action_get_clientid", "category_push", "key_get_clientid", "cid-42");
        // The id must be both saved in the store and held by PushManager.
        TestSupport.waitUntil("the client id", () -> "cid-42".equals(
                MessageStore.getInstance(app).loadClientId(app)));
        assertEquals("cid-42", PushManager.getInstance(app).getClientId());

        // Robolectric's alarm manager records scheduled alarms, so they can be read back.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        startService("action_alarm_check_in", "category_main", "open_remind", true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A repeating alarm, once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The broadcast the alarm's pending intent will send.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.duobao.start_checkin_remind_alarm", broadcast.getAction());
        assertEquals(PointWallBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());

        // false cancels the reminder, leaving no alarm.
        startService("action_alarm_check_in", "category_main", "open_remind", false);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
