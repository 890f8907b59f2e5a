/*
 * Stores the bound main service in the application's shared service field, converting the binder
 * through IMainService's stub, and clears that field when the connection is lost.
 */
package com.talteren.onepunch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AppServiceConnection implements ServiceConnection
{

	final StarbabaApplication application;

	AppServiceConnection(StarbabaApplication application)
	{
		super();
		this.application = application;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// 绑定主服务的AIDL
		application.service = IMainService.MainServiceStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		application.service = null;
	}

}
