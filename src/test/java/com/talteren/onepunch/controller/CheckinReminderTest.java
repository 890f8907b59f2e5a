/*
 * Checks the daily check-in reminder from the switch to the notification. flip calls
 * checkinRemindSwitch on WebAppInterface, moves the main looper five seconds on for the delayed
 * service start, then runs MainService with that intent by hand and returns the alarms now set.
 * With the switch on, firing the single repeating alarm reaches PointWallBroadcastReceiver, which
 * posts a notification when the last check-in is old. With it off, no alarm remains and a stray
 * broadcast posts nothing.
 */
package com.talteren.onepunch.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talteren.onepunch.MainService;
import com.talteren.onepunch.WithServer;
import com.talteren.view.webview.ContentWebViewActivity;
import com.talteren.view.webview.appinterface.WebAppInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** The check-in reminder: the page's switch schedules or cancels the daily alarm whose broadcast posts the reminder. */
public class CheckinReminderTest extends WithServer {

    /** The page flips the switch; five seconds later the service is started, and runs as the system runs it. */
    private List<ShadowAlarmManager.ScheduledAlarm> flip(int enabled) {
        // Clears earlier starts so that getNextStartedService returns this flip's start.
        shadowOf(app).clearStartedServices();
        new WebAppInterface(app).checkinRemindSwitch(enabled);
        // The service start comes five seconds after the switch, so the looper's clock is moved on
        // that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent start = shadowOf(app).getNextStartedService();
        // Action and open_remind extra are joined into one string, for example
        // "action_alarm_check_in true" when enabled is 1, so a mismatch shows both.
        assertEquals("action_alarm_check_in " + (enabled == 1), start.getAction() + " " + start.getBooleanExtra("open_remind", false));
        // Robolectric does not run started services by itself; creating the service and delivering
        // the intent does what the system would.
        Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void switchSchedulesTheDailyAlarmForTheReceiverAndCancelsIt() throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = flip(1);
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        Intent alarm = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("com.duobao.start_checkin_remind_alarm", alarm.getAction());
        // Resolving the alarm's intent against the manifest shows its action is declared for that
        // receiver.
        assertEquals(PointWallBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name);
        // the last check-in two days old: the alarm goes off and the reminder opens the daily check-in page
        app.getSharedPreferences("point_wall", Context.MODE_PRIVATE).edit()
                .putLong("point_wall_checkin_lasttime", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY).commit();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms.get(0));
        // Idling delivers the broadcast on the main looper before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Intent page = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(page.getStringExtra("key_url").endsWith("miles_service/pages/daily_checkin/daily_checkin.jsp"));
        assertEquals(ContentWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Cleared so that the later count of 0 reflects only what happens after switching off.
        notifications.cancelAll();

        // switched off: no alarm, and a late broadcast posts nothing
        assertTrue(flip(0).isEmpty());
        // The saved intent is sent directly, as an alarm delivered after the switch-off would be.
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
