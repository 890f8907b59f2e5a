/*
 * Application class that sets up shared services at start and tracks whether the app is in the
 * foreground. In the main process it starts the main service and creates the app-wide managers; in
 * any other process it binds to the main service instead. In the main process, the resume and
 * pause callbacks count events and post delayed checks that compare the counts. In other processes
 * they forward each event over Binder, so the main process runs the same counting through
 * MainServiceCallback.
 */
package com.talteren.onepunch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.base.lib.crash.CrashReporter;
import com.base.lib.net.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talteren.onepunch.base.dispatch.GlobalSettingsHandler;
import com.talteren.onepunch.image.CacheManager;
import com.talteren.onepunch.channel.ChannelManager;
import com.talteren.onepunch.controller.AccountManager;
import com.talteren.onepunch.controller.MeiqiaController;
import com.talteren.onepunch.controller.WinController;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.message.BackgroundMessageHandler;
import com.talteren.onepunch.push.message.GetMessageManager;
import com.talteren.onepunch.push.message.MainDialogManager;
import com.talteren.onepunch.push.message.NotificationManagerHandler;
import com.talteren.onepunch.setttings.SettingsManager;
import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.util.ChannelHelper;
import com.talteren.util.IntentUtils;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

// crash
@ReportsCrashes(
		mode = ReportingInteractionMode.NOTIFICATION, 
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogIcon = android.R.drawable.ic_dialog_info, 
		resDialogOkToast = R.string.crash_dialog_ok_toast, 
		resDialogText = R.string.crash_dialog_text,
		resDialogTitle = R.string.crash_dialog_title,       
		resNotifIcon = android.R.drawable.stat_notify_error,       
		resNotifText = R.string.crash_notif_text,
		resNotifTickerText = R.string.crash_notif_ticker_text,
		resNotifTitle = R.string.crash_notif_title   
		)

public class StarbabaApplication extends Application implements
		Application.ActivityLifecycleCallbacks
{

	/**
	 * Assigned in onCreate. Before that, getInstance returns null and getAppContext throws a
	 * NullPointerException.
	 */
	private static StarbabaApplication instance;

	private static final String packageName = "com.talteren.onepunch";

	private static final boolean debug = false;

	/**
	 * The resume and pause counters only grow. updateForeground compares them, so the app counts
	 * as in the foreground while resumes outnumber pauses.
	 */
	private int resumeCount = 0;

	private int pauseCount = 0;

	/**
	 * Starts as true, so the first resume sees the app as already in the foreground and sends no
	 * resume check.
	 */
	private boolean inForeground = true;

	private String processName;

	/**
	 * Handler on the main looper, so the delayed foreground and pause checks run on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ServiceConnection serviceConnection = new AppServiceConnection(
			this);

	/**
	 * Remote handle to the main service, set and cleared by the service connection classes. It
	 * stays null in the main process and until a bind completes.
	 */
	IMainService service;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		int channel = ChannelHelper.channel;
		ChannelManager.getInstance(instance).setChannel(channel);
		TestServerSetting.initApp(this);
		CrashReporter.init(this);
		SettingsManager.getInstance(this.getApplicationContext()).getSettings();
		GlobalSettingsHandler.getInstance(this.getApplicationContext());
		// 初始化图片缓存
		initImageLoader();
		// 获取当前进程名
		processName = IntentUtils
				.getCurrentProcessName(this.getApplicationContext());
		// 初始化主进程
		if (packageName.equals(processName))
		{
			// 启动主服务
			startMainService();
			AccountManager.getInstance(this.getApplicationContext());
			NotificationManagerHandler
					.getInstance(this.getApplicationContext());
			BackgroundMessageHandler
					.getInstance(this.getApplicationContext());
			GetMessageManager.getInstance(this.getApplicationContext());

			MainDialogManager.getInstance(this.getApplicationContext());
			PushManager.getInstance(this.getApplicationContext())
					.loadMessages();
			WinController.getInstance(this.getApplicationContext());
			MeiqiaController.getInstance(this.getApplicationContext())
					.initMeiqia();
		}
		// 初始化其它进程
		else
		{
			Intent intent = new Intent();
			intent.setClass(instance, MainService.class);
			// BIND_AUTO_CREATE starts the service if it is not running; the proxy arrives later
			// through AppServiceConnection.
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * The loader is set up once with the shared cache directory; with the wifi-only setting on and
	 * no wifi at start, network downloads are denied on the loader.
	 */
	private void initImageLoader()
	{
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
				.diskCache(CacheManager.getImageCache())
				.build();
		imageLoader.init(config);
		boolean wifiOnlyImages = SettingsManager.getInstance(this.getApplicationContext())
				.getSettings().isWifiOnlyImages();
		if (wifiOnlyImages)
		{
			boolean isWifi = NetworkUtils.isWifiConnected(this
					.getApplicationContext());
			if (!isWifi)
				imageLoader.denyNetworkDownloads(true);
		}
	}

	/**
	 * Sends an explicit start intent that carries the application-create action and the main
	 * category.
	 */
	private void startMainService()
	{
		Intent intent = new Intent(this.getApplicationContext(),
				MainService.class);
		intent.setAction(Constants.ActionNames.ACTION_APPLICATION_CREATE);
		intent.addCategory(Constants.CategoryNames.CATEGORY_MAIN);
		startService(intent);
	}

	public static StarbabaApplication getInstance()
	{
		return instance;
	}

	public static Context getAppContext()
	{
		return getInstance().getApplicationContext();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		if (packageName.equals(processName))
		{
			// Example: resumes are 1 and pauses 1, and a pause check has set the flag false. This
			// line makes resumes 2, the resume check is sent at once, and the task posted one
			// second later sets the flag back to true.
			resumeCount++;
			handler.postDelayed(new ForegroundCheckTask(this), 1000);
			if (!isInForeground())
			{
				// 发送MSG_RESUME_CHECK消息
				Message msg = Message.obtain();
				msg.what = Constants.MessageCodes.MSG_RESUME_CHECK;
				MessageDispatcher.getInstance().dispatch(
						Constants.MessageCodes.MSG_RESUME_CHECK, msg);
			}
		}
		else
		{
			// Until a bind completes, each resume starts a new bind, and its connection sends
			// notifyResumed once it is connected.
			if (service == null)
			{
				Intent intent = new Intent();
				intent.setClass(instance, MainService.class);
				bindService(intent, new ResumeServiceConnection(this),
						Context.BIND_AUTO_CREATE);
			}
			else
			{
				try
				{
					service.notifyResumed();
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		if (packageName.equals(processName))
		{
			pauseCount++;
			// The two-second delay lets a following resume raise resumeCount first, so moving from
			// one activity to another is not counted as going to the background.
			handler.postDelayed(new PauseCheckTask(this), 2000);
		}
		else
		{
			if (service == null)
			{
				Intent intent = new Intent();
				intent.setClass(instance, MainService.class);
				bindService(intent, new PausedServiceConnection(this),
						Context.BIND_AUTO_CREATE);
			}
			else
			{
				try
				{
					service.notifyPaused();
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}

	final void updateForeground()
	{
		// Example: resumes 3 and pauses 3 with the flag true turn it false. Resumes 4 and pauses 3
		// with the flag false turn it true. Any other combination leaves it unchanged.
		if (pauseCount >= resumeCount && inForeground)
			inForeground = false;
		else if (resumeCount > pauseCount && !inForeground)
			inForeground = true;
	}

	public boolean isInForeground()
	{
		return inForeground;
	}
}
