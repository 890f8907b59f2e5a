/*
 * Receiving side of the main service's binder. Each notification from another process is forwarded
 * to the application's resume or pause handler, with a null activity.
 */
package com.talteren.onepunch;

import android.os.RemoteException;

class MainServiceCallback extends IMainService.MainServiceStub
{

	final MainService service;

	MainServiceCallback(MainService service)
	{
		super();
		this.service = service;
	}

	@Override
	public void notifyResumed() throws RemoteException
	{
		StarbabaApplication.getInstance().onActivityResumed(null);
	}

	@Override
	public void notifyPaused() throws RemoteException
	{
		StarbabaApplication.getInstance().onActivityPaused(null);
	}

}
