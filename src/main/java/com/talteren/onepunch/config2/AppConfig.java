/*
 * Stores app settings in the private "config" SharedPreferences file and caches some of them in
 * one shared instance. checkVersion compares the installed version code with the stored one and
 * sets the first-launch and version-changed flags, so it must run before isFirstLaunch,
 * isVersionChanged, shouldShowRate or shouldPromptRate give useful answers. Version and
 * start-count writes run on new threads through the Runnable classes in this package, which read
 * this object's package-private fields when they run. Rate and city writes commit on the calling
 * thread.
 */
package com.talteren.onepunch.config2;

import android.content.Context;
import android.content.SharedPreferences;

import com.talteren.util.IntentUtils;

/**
 * 和业务相关的配置
 */
public class AppConfig {
	public static final boolean DEBUG_ENABLED = false;
	public static final boolean LOGGING_ENABLED = true;
	
	private Context appContext;
	private boolean versionChanged;
	private boolean firstLaunch;
	int lastVersionCode;
	int curVersionCode;
	private String cityCode;
	private String gpsCityCode;
	
	/**
	 * shouldShowRate needs this to be true before a version change alone shows the rate prompt.
	 */
	private boolean rateEligible = false;
	
	private static final int RATE_INTERVAL_MS = 1296000000; // 15 days
	private static final int MAX_START_COUNT = 3; // show rate when app start third time
	
	/**
	 * StartCountSaver and StartCountUpdater persist whatever value this field holds when their
	 * thread runs.
	 */
	int startCount;
	
	private static AppConfig instance;
	/**
	 * Builds the instance on the first call; later calls ignore their context argument.
	 */
	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig(context);
				}
			}
		}
		
		return instance;
	}
	
	private AppConfig(Context context) {
		this.appContext = context.getApplicationContext();
	}
	
	public void checkVersion() {
		if (appContext != null) {
			curVersionCode = IntentUtils.getVersionCode(appContext, appContext.getPackageName());
			
			SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			int savedVersionCode = sp.getInt("config_cur_ver_code", -1);
			int savedLastVersionCode = sp.getInt("config_last_ver_code", -1);
			
			Runnable saver = null;
			// No stored current version counts as a first launch, and the current code is stored.
			// The last-version key keeps what it held, normally -1.
			if (savedVersionCode == -1) {
				firstLaunch = true;
				versionChanged = true;
				lastVersionCode = savedLastVersionCode;
				saver = new VersionCodeSaver(this, editor);
			} else if (curVersionCode == savedVersionCode) {
				firstLaunch = false;
				versionChanged = false;
				lastVersionCode = savedLastVersionCode;
			} else {
				firstLaunch = false;
				versionChanged = true;
				lastVersionCode = savedVersionCode;
				saver = new VersionInfoSaver(this, editor);
			}
			
			if (saver != null) {
				// The flags above are already set, so callers don't wait for the commit.
				new Thread(saver).start();
			}
		}
	}
	
	public int getCurVersionCode() {
		return curVersionCode;
	}
	
	public int getLastVersionCode() {
		return lastVersionCode;
	}
	
	public boolean isFirstLaunch() {
		return firstLaunch;
	}
	
	public boolean isVersionChanged() {
		return versionChanged;
	}
	
	public boolean shouldShowRate() {
		return isFirstLaunch() || (isVersionChanged() && rateEligible);
	}
	
	/**
	 * This also advances the stored start count, so call it once per start. After markRated it
	 * always returns false. Trace from a first launch: count 1 is saved. On the next start 1
	 * becomes 2 and there is no prompt; then 2 becomes 3 and it prompts; then 3 becomes 4, wraps
	 * to 0, and there is no prompt. From then on the count stays 0 and the 15-day check against
	 * markRateShown's timestamp decides.
	 */
	public boolean shouldPromptRate() {
		boolean prompt = false;
		
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		if (!sp.getBoolean("config_has_rated", false)) {
			SharedPreferences.Editor editor = sp.edit();
			
			if (isFirstLaunch()) {
				startCount = 1;
				
				new Thread(new StartCountSaver(this, editor)).start();
			} else {
				startCount = sp.getInt("config_start_count", 0);
				
				if (startCount > 0) {
					if (startCount <= MAX_START_COUNT) {
						if (++startCount > MAX_START_COUNT) {
							startCount = 0;
						}
						
						// update start count...
						new Thread(new StartCountUpdater(this, editor)).start();
					}
					
					if (startCount == MAX_START_COUNT) {
						prompt = true;
					}
				} else {
					// 15 天提醒一次
					// A missing timestamp defaults to 0, so the interval check passes at once.
					long lastShowRateTime = sp.getLong("config_last_show_rate_time", 0);
					
					if (System.currentTimeMillis() - lastShowRateTime > RATE_INTERVAL_MS) {
						prompt = true;
					}
				}
			}
		}
		
		return prompt;
	}
	
	public void markRated() {
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("config_has_rated", true).commit();
	}
	
	/**
	 * Starts the 15-day wait that applies once the start count is 0.
	 */
	public void markRateShown() {
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("config_last_show_rate_time", System.currentTimeMillis()).commit();
	}
	
	/**
	 * Reads storage once and caches the result; a missing key caches the empty string, so later
	 * calls don't read storage again.
	 */
	public String getCityCode() {
		if (cityCode != null) return cityCode;
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		cityCode = sp.getString("config_citycode", "");
		return cityCode;
	}
	
	/**
	 * Updates the cache and commits synchronously, so the next get returns the new value.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("config_citycode", this.cityCode).commit();
	}
	
	public String getGpsCityCode() {
		if (gpsCityCode != null) return gpsCityCode;
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		gpsCityCode = sp.getString("config_gps_citycode", "");
		return gpsCityCode;
	}
	
	public void setGpsCityCode(String gpsCityCode) {
		this.gpsCityCode = gpsCityCode;
		SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("config_gps_citycode", this.gpsCityCode).commit();
	}
}
