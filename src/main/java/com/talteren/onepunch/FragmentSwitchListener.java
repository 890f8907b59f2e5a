/*
 * Runs when the switch animation ends. On the first end while tabsEnabled is set, it either
 * notifies the current fragment or shows the guide, depending on visible. It then hides the launch
 * and slide layers, calls onMainReady and starts the activity's services.
 */
package com.talteren.onepunch;

import android.view.View;
import android.view.animation.Animation;

import com.talteren.view.fragment.BaseFragment;

class FragmentSwitchListener implements Animation.AnimationListener
{

	final MainActivity activity;

	final boolean visible;

	FragmentSwitchListener(MainActivity activity, boolean visible)
	{
		super();
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (activity.tabsEnabled)
		{
			if (!visible)
			{
				// current fragment on visible
				BaseFragment fragment = activity.getCurrentFragment();
				if (fragment != null)
					fragment.onVisible();
			}
			else
			{
				// show guide
				if (activity.guideContainer != null)
					activity.guideContainer.show();
			}
			// Clearing the flag makes the fragment-or-guide step run only once. Later ends only
			// hide the layers and call onMainReady and initServices again.
			activity.tabsEnabled = false;
		}
		// hide launch layer
		if (activity.launchContainer != null)
			activity.launchContainer.setVisibility(View.GONE);
		// hide slide layer
		if (activity.slideLayer != null)
			activity.slideLayer.setVisibility(View.GONE);
		// on main ready
		activity.onMainReady();
		activity.initServices();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

}
