/*
 * Animator callbacks for the main activity. At start it adds the punch fragment and then selects a
 * tab from the intent. At end it hides the slide layer, unless the activity is already destroyed.
 */
package com.talteren.onepunch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorEndListener extends AnimatorListenerAdapter
{

	final MainActivity activity;

	AnimatorEndListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		super.onAnimationStart(animation);
		activity.addPunchFragment();
		activity.selectTabFromIntent();
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
		super.onAnimationCancel(animation);
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);
		if (!activity.destroyed)
			activity.hideSlideLayer();
	}

}
