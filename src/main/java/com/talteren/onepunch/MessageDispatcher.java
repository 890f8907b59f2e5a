/*
 * Process-wide singleton of the base dispatcher. release clears its contents and drops the
 * instance, so the next getInstance builds a new one.
 */
package com.talteren.onepunch;

public class MessageDispatcher extends
		com.talteren.onepunch.base.dispatch.MessageDispatcher
{

	private static MessageDispatcher instance;

	private MessageDispatcher()
	{
	}

	public static synchronized MessageDispatcher getInstance()
	{
		if (instance == null)
			instance = new MessageDispatcher();
		return instance;
	}
	
	public static synchronized void release()
	{
		if(instance != null)
		{
			instance.clear();
			instance = null;
		}
	}

}
