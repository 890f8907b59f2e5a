/*
 * Handles the check-in reminder alarm broadcast. When at least 18 hours have passed since
 * PointWallManager's last check-in time and reminders are enabled, it posts a notification that
 * opens the daily check-in page in ContentWebViewActivity. A null context or intent returns at
 * once, and other actions do nothing.
 */
package com.talteren.onepunch.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talteren.onepunch.R;
import com.talteren.onepunch.account.PointWallManager;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.view.webview.ContentWebViewActivity;

public class PointWallBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) return;
		
		if (intent.getAction().equals("com.duobao.start_checkin_remind_alarm")) {
			PointWallManager pwm = PointWallManager.getInstance(context);
			
			long now = System.currentTimeMillis();
			long lastTime = pwm.getLastCheckInTime();
			// remind at most once every 18 hours
			boolean shouldShow = (now - lastTime) >= 64800000L;
			
			// Example: a check-in 20 hours ago gives 72,000,000 ms, which passes; 10 hours ago
			// gives 36,000,000 ms, and nothing is shown.
			if (shouldShow) {
				// The reminder is posted only while the reminder switch is on. Otherwise the
				// alarm does nothing.
				if (pwm.isRemindEnabled()) {
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(context.getString(R.string.checkin_daily))
						.setContentText(context.getString(R.string.checkin_daily_notify))
						.setPriority(Notification.PRIORITY_HIGH)
						.setAutoCancel(true);
					
					Intent showIntent = new Intent(context, ContentWebViewActivity.class);
					// A receiver's context is not an Activity, so the page must start in a new
					// task.
					showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showIntent.putExtra("key_url", BaseApi.getHost() + "miles_service/pages/daily_checkin/daily_checkin.jsp");
					showIntent.putExtra("key_title", context.getString(R.string.checkin_daily));
					showIntent.putExtra("key_takeover_backpress", true);
					
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0
					// with these extras. FLAG_IMMUTABLE is required for apps targeting Android 12
					// and later.
					PendingIntent pi = PendingIntent.getActivity(context, 0,
							showIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					builder.setContentIntent(pi);
					
					Notification notification = builder.build();
					// The fixed tag and id make a new reminder replace one still showing, instead
					// of adding a second.
					manager.notify(getClass().getName(), 10086, notification);
				}
			}
		}
	}
}
