/*
 * Listener for a flying image animation. The image is made visible at start, and at end a
 * ViewRemoveTask is posted to the activity's main handler to remove it.
 */
package com.talteren.onepunch;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ViewRemoveAnimationListener implements Animation.AnimationListener
{

	final MainActivity activity;

	final ImageView imageView;

	ViewRemoveAnimationListener(MainActivity activity, ImageView imageView)
	{
		super();
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		activity.mainHandler.post(new ViewRemoveTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

}
