/*
 * Click handler for the later choice of the main screen's rating prompt; it stores only that the
 * prompt was shown and leaves the rated flag untouched.
 */
package com.talteren.onepunch;

import android.view.View;

import com.talteren.onepunch.config2.AppConfig;

class RateLaterClickListener implements View.OnClickListener
{

	final MainActivity activity;

	RateLaterClickListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Records that the prompt was shown without a rating, then hides it.
		AppConfig.getInstance(activity).markRateShown();
		activity.rateGuideView.setVisibility(View.GONE);
	}

}
