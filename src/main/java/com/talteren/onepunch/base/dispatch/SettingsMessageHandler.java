/*
 * Receives settings-change messages for GlobalSettingsHandler. A MSG_SETTINGS_CHANGED message
 * carrying a NotifySettings is passed to the outer handler's applySettings. Other message codes
 * are ignored.
 */
package com.talteren.onepunch.base.dispatch;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.setttings.SettingsManager;

/**
 * 业务消息处理
 *
 */
class SettingsMessageHandler extends Handler 
{
	final GlobalSettingsHandler outer;
	
	SettingsMessageHandler(GlobalSettingsHandler outer) 
	{
		this.outer = outer;
	}
	
    @Override
    public void handleMessage(Message msg) 
    {
    	// Messages queued before destroy() can still arrive afterwards, so they are dropped here.
    	if (outer.destroyed) return;
    	
        switch (msg.what) 
        {
        // 配置项改变
        case SettingsManager.MSG_SETTINGS_CHANGED:
        	if (msg!=null && msg.obj!=null && msg.obj instanceof NotifySettings && outer.context!=null) 
        	{
    			NotifySettings settings = (NotifySettings)msg.obj;
    			outer.applySettings(settings);
        	}
        	break;
        }
    }
};
