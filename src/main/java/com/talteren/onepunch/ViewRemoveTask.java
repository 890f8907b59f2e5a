/*
 * Removes the finished image from the animate layout and decrements the flying counter. The layout
 * itself is hidden only when the count reaches zero, after the last flying image is gone.
 */
package com.talteren.onepunch;

import android.view.View;

class ViewRemoveTask implements Runnable
{

	final ViewRemoveAnimationListener listener;

	ViewRemoveTask(ViewRemoveAnimationListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.imageView.setVisibility(View.GONE);
		listener.activity.animateLayout.removeView(listener.imageView);
		listener.activity.flyingCount--;
		if (listener.activity.flyingCount == 0)
		{
			listener.activity.animateLayout.setVisibility(View.GONE);
		}
	}

}
