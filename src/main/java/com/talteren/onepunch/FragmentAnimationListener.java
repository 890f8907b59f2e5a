/*
 * Animation listener that moves the main activity from its guide to the main screen. On start it
 * dismisses the guide and shows the main container. On end it releases the guide, tells the
 * current fragment it is visible and calls onMainReady.
 */
package com.talteren.onepunch;

import android.view.View;
import android.view.animation.Animation;

import com.talteren.view.fragment.BaseFragment;

class FragmentAnimationListener implements Animation.AnimationListener
{

	final MainActivity activity;

	FragmentAnimationListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// guide dismiss animation
		if (activity.guideContainer != null)
			activity.guideContainer.dismiss(null);
		// show main container
		if (activity.mainContainer != null)
			activity.mainContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// remove guide immediately
		if (activity.guideContainer != null)
		{
			// clear animation
			activity.guideContainer.clearAnimation();
			// hide guide
			activity.guideContainer.setVisibility(View.GONE);
			// release guide
			activity.guideContainer.release();
			// Nulling the field after release keeps a later start or end from dismissing or
			// releasing the same guide again.
			activity.guideContainer = null;
		}
		// notify current fragment
		BaseFragment fragment = activity
				.getCurrentFragment();
		if (fragment != null)
			fragment.onVisible();
		// call on main ready
		activity.onMainReady();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

}
