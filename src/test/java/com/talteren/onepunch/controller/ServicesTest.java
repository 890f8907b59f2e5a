/*
 * Covers the wiring of outside services in the running app: the customer-service chat opened from
 * MeiqiaController, ACRA's reporter as the uncaught-exception handler, and the analytics page and
 * session events of an activity. The tests read Robolectric's records of started activities,
 * notifications and log lines.
 */
package com.talteren.onepunch.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.setttings.SettingsActivity;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** Customer service (Meiqia), crash reporting (ACRA), analytics (Umeng) and the channel. */
public class ServicesTest extends WithServer {

    @Test
    @SuppressWarnings("unchecked")
    public void customerServiceOpensTheChatWithTheUsersDetails() throws Exception {
        ShopData.User user = logIn();
        // the mine tab's customer-service item
        MeiqiaController.getInstance(app).openChat();
        // openChat starts the chat screen directly, so the next started activity is the chat.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The customized id is the server user's id as a string, which ties the chat to the
        // account.
        assertEquals(String.valueOf(user.id), chat.getStringExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID));
        Map<String, String> info = (Map<String, String>) chat.getSerializableExtra(MQConversationActivity.EXTRA_CLIENT_INFO);
        // The real-ID field holds user.id minus MeiqiaController.ID_OFFSET, while the customized
        // id keeps user.id unchanged.
        assertEquals(String.valueOf(user.id - MeiqiaController.ID_OFFSET), info.get("用户真实ID"));
        // Name, phone, version name and channel are joined with | so one assertion shows all four.
        assertEquals("小明|13800000001|1.21|1", info.get("用户名") + "|" + info.get("绑定手机号码") + "|" + info.get("版本名称") + "|" + info.get("渠道"));
    }

    @Test
    public void aCrashIsReportedWithAcrasNotification() throws Exception {
        // The app's start must already have installed ACRA's reporter as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        // what the handler does with an uncaught exception, short of ending the process
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls because the report's notification is posted asynchronously.
        TestSupport.waitUntil("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("程序意外停止|点击发送错误报告", notification.extras.getString(Notification.EXTRA_TITLE)
                + "|" + notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void screensAreReportedToAnalyticsUnderTheChannel() throws Exception {
        ShadowLog.clear();
        // setup takes the activity through create, start and resume, and pause then adds the
        // closing events, giving four analytics lines.
        Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        StringBuilder events = new StringBuilder();
        // The analytics calls are read back from log lines tagged MobclickAgent, each starting
        // with the channel.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.append(item.msg).append('\n');
        }
        String page = SettingsActivity.class.getName();
        // Order matters: page start comes before resume, and page end comes before pause.
        assertEquals("[channel 1] page start " + page + "\n[channel 1] resume " + page + "\n"
                + "[channel 1] page end " + page + "\n[channel 1] pause " + page + "\n", events.toString());
    }
}
