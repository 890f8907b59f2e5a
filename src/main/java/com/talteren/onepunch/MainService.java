/*
 * Routes each start intent by its action to one piece of main-process work: registering the push
 * client, refreshing the launch ad, scheduling or cancelling the check-in alarm, storing a push
 * payload or client id, or opening a tapped notification. Each branch hands off to a singleton
 * fetched with the application context, so the service keeps no state of its own between starts.
 */
package com.talteren.onepunch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.account.PointWallManager;
import com.talteren.onepunch.controller.PointWallBroadcastReceiver;
import com.talteren.onepunch.push.PushConstants;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.strategy.PushDispatcher;

/**
 * Main-process service: app and main-screen start-up work, the check-in reminder alarm, push
 * intents, and the binder that other processes report resume/pause through.
 */
public class MainService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind gets its own callback wrapping this service; none is cached or shared between
		// binds.
		return new MainServiceCallback(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A restart can deliver a null intent; that gives a null action, which matches no branch
		// because each constant is the receiver of equals.
		String action = intent == null ? null : intent.getAction();
		if (Constants.ActionNames.ACTION_APPLICATION_CREATE.equals(action))
		{
			// registers the stored push client id with the server
			PushManager.getInstance(getApplicationContext()).registerClient();
		}
		else if (Constants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE.equals(action))
		{
			// refreshes the cached launch ad for the next start
			LaunchController.getInstance(getApplicationContext()).requestLaunchData();
		}
		else if (Constants.ActionNames.ACTION_ALARM_CHECK_IN.equals(action))
		{
			// A missing extra defaults to false, so an alarm intent without it cancels the
			// reminder rather than scheduling one.
			setCheckInAlarm(intent.getBooleanExtra(PointWallManager.OPEN_REMIND, false));
		}
		else if (PushConstants.ActionConstants.ACTION_GET_MSG_DATA.equals(action))
		{
			PushManager.getInstance(getApplicationContext()).receiveMessage(
					intent.getStringExtra(PushConstants.MessageKeys.KEY_GET_MSG_DATA));
		}
		else if (PushConstants.ActionConstants.ACTION_GET_CLIENTID.equals(action))
		{
			PushManager.getInstance(getApplicationContext()).saveClientId(
					intent.getStringExtra(PushConstants.MessageKeys.KEY_GET_CLIENTID));
		}
		else if (PushConstants.ActionConstants.ACTION_HANDLE_MESSAGE.equals(action))
		{
			// a notification was opened: mark its message read and handled, then open it
			MessageInfo info = intent
					.getParcelableExtra(PushConstants.MessageKeys.KEY_HANDLE_MESSAGE_INFO);
			if (info != null)
			{
				// Both flags are set before updateMessage so the stored copy records read and
				// handled, and the dispatcher then acts on that same updated object.
				info.setRead(true);
				info.setHasHandle(true);
				PushManager.getInstance(getApplicationContext()).updateMessage(info, true);
				PushDispatcher.dispatchMessage(getApplicationContext(), info);
			}
		}
		// Not sticky: after the process is killed the service is not restarted until a new intent
		// arrives, so no start work is replayed.
		return START_NOT_STICKY;
	}

	/**
	 * Schedules (true) or cancels (false) the daily broadcast that PointWallBroadcastReceiver turns
	 * into the check-in reminder.
	 */
	private void setCheckInAlarm(boolean open)
	{
		Intent alarm = new Intent(this, PointWallBroadcastReceiver.class);
		alarm.setAction("com.duobao.start_checkin_remind_alarm");
		// The PendingIntent matches on component, action and request code 0, so the cancel branch
		// finds the alarm the schedule branch set, and FLAG_UPDATE_CURRENT keeps one entry instead
		// of adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first firing is a full day after the call, e.g. enabling now first fires 24 hours
		// later and then every 24 hours; RTC_WAKEUP wakes the device for it.
		if (open)
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pi);
		else
			am.cancel(pi);
	}

}
