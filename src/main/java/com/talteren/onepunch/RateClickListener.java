/*
 * Click handler for the rate button of the main screen's rating prompt: it sends the user to the
 * app market, stores that they rated, and hides the prompt view.
 */
package com.talteren.onepunch;

import android.view.View;

import com.talteren.onepunch.config2.AppConfig;
import com.talteren.util.IntentUtils;

class RateClickListener implements View.OnClickListener
{

	final MainActivity activity;

	RateClickListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the app market and records that the user rated, then hides the prompt.
		IntentUtils.openAppMarket(activity);
		AppConfig.getInstance(activity).markRated();
		activity.rateGuideView.setVisibility(View.GONE);
	}

}
