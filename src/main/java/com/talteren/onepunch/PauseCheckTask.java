/*
 * Delayed check that runs after a pause. It recomputes the foreground flag and, if the app is now
 * in the background, dispatches a pause-check message through the shared dispatcher.
 */
package com.talteren.onepunch;

import android.os.Message;

class PauseCheckTask implements Runnable
{

	final StarbabaApplication application;

	PauseCheckTask(StarbabaApplication application)
	{
		super();
		this.application = application;
	}

	@Override
	public void run()
	{
		application.updateForeground();
		if (!application.isInForeground())
		{
			// 发送MSG_PAUSE_CHECK消息
			Message msg = Message.obtain();
			msg.what = Constants.MessageCodes.MSG_PAUSE_CHECK;
			MessageDispatcher.getInstance().dispatch(
					Constants.MessageCodes.MSG_PAUSE_CHECK, msg);
		}
	}

}
