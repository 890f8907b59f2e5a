/*
 * Connection used when a resume happens in another process before the service is bound. On connect
 * it stores the proxy and then sends the pending resume notification; on disconnect it clears the
 * field.
 */
package com.talteren.onepunch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class ResumeServiceConnection implements ServiceConnection
{

	final StarbabaApplication application;

	ResumeServiceConnection(StarbabaApplication application)
	{
		super();
		this.application = application;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		application.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		application.service = IMainService.MainServiceStub.asInterface(service);
		try
		{
			application.service.notifyResumed();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

	}

}
