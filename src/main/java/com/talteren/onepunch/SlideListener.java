/*
 * On the slide layer's first measurement it calls openAnimated(false). pendingShow makes every
 * later measurement do nothing.
 */
package com.talteren.onepunch;

import com.talteren.view.component.SlideLayer;

class SlideListener implements SlideLayer.OnMeasuredListener
{

	final MainActivity activity;

	SlideListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onMeasured()
	{
		if (activity.pendingShow)
			return;
		activity.pendingShow = true;
		activity.slideLayer.openAnimated(false);
	}

}
