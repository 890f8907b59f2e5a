/*
 * Runnable that makes the application recompute its foreground flag from its resume and pause
 * counts.
 */
package com.talteren.onepunch;

class ForegroundCheckTask implements Runnable
{

	final StarbabaApplication application;

	ForegroundCheckTask(StarbabaApplication application)
	{
		super();
		this.application = application;
	}

	@Override
	public void run()
	{
		application.updateForeground();
	}

}
