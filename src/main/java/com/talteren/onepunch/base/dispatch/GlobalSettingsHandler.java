/*
 * Keeps image downloads in step with the user's wifi-only-images setting and the network state.
 * One shared instance registers a SettingsMessageHandler with SettingsManager and a
 * ConnectivityChangeReceiver for connectivity broadcasts, both pointing back to this object. When
 * settings arrive, applySettings either blocks or allows network images, in the image loader and
 * in web views together. release() undoes both registrations and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package com.talteren.onepunch.base.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.base.lib.net.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.setttings.SettingsManager;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

/**
 * 全局设置相关处理
 */
public class GlobalSettingsHandler 
{
	private final boolean active = false;
	private final String  tag = "SettingsChangeGlobalHandler";
	
	private Handler settingsHandler;
	Context context;
	/**
	 * Read by SettingsMessageHandler so that messages still queued after destroy() are dropped.
	 */
	boolean destroyed = false;
	
	private static GlobalSettingsHandler instance;
	
	private GlobalSettingsHandler(Context context) 
	{
		this.context = context;
		registerSettingsListener();
		registerConnectivityReceiver();				
	}
	
    private BroadcastReceiver connectivityReceiver; 
    private void registerConnectivityReceiver() 
    {
        connectivityReceiver = new ConnectivityChangeReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the stored context; destroy() unregisters on that same context, so the
        // context must not change in between.
        context.registerReceiver(connectivityReceiver, intentFilter);
    }
	
    /**
     * 得到单例
     * @param context
     * @return
     */
	synchronized public static GlobalSettingsHandler getInstance(Context context) 
	{
		// Only the first caller's context is kept; contexts passed on later calls are ignored
		// until release() runs.
		if (instance == null)
			instance = new GlobalSettingsHandler(context);
		
		return instance;
	}
	
	private void registerSettingsListener()
	{
		settingsHandler = new SettingsMessageHandler(this);		
		SettingsManager.getInstance(context).addListener(settingsHandler);
	}
	
	/**
	 * 应用配置改变
	 * @param settings
	 */
	void applySettings(NotifySettings settings)
	{
		if (settings==null) return;
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 按设置和网络状态决定是否拦截网络图片
	    if (settings.isWifiOnlyImages() && !NetworkUtils.isWifiConnected(context.getApplicationContext())){
	    	imageLoader.denyNetworkDownloads(true);
	    	WebViewInterfaceUtils.setWebViewBlockNetworkImage(true);
	    }	
	    else
	    {
	    	imageLoader.denyNetworkDownloads(false);
	    	WebViewInterfaceUtils.setWebViewBlockNetworkImage(false);
	    }	
	}
	
	public void destroy()
	{
		// Set first so the handler ignores anything delivered during or after teardown.
		destroyed = true;
		context.unregisterReceiver(connectivityReceiver);
		SettingsManager.getInstance(context).removeListener(settingsHandler);
		
		settingsHandler = null;
		// The handler also checks for a null context before applying settings.
		context = null;
	}
	
	synchronized public static void release()
	{
		// A second release() finds null and does nothing.
		if (instance!=null)
		{
			instance.destroy();
			instance = null;
		}	
	}
}
