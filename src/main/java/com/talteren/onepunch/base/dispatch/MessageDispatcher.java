/*
 * Routes each Android Message to the Handlers registered under its what value, or under ANY_KEY,
 * and gives each handler its own copy.
 */
package com.talteren.onepunch.base.dispatch;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher extends WeakListenerRegistry<Handler,Message>
{
	/**
	 * 按msg.what分发消息
	 * @param msg
	 */
    public synchronized void dispatchMessage(Message msg) 
    {
        super.dispatch(msg.what, msg);
    }

	@Override
	protected void deliver(Handler listener, Message msg) 
	{
		if (null!=listener && null!=msg)
		{
			// A Message can be queued only once, so each handler gets a separate copy.
			Message copy = new Message();
			copy.copyFrom(msg);
			listener.sendMessage(copy);
		}
	}
}
