/*
 * Click handler that hides the activity's win layout by setting it to GONE.
 */
package com.talteren.onepunch;

import android.view.View;

class HideClickListener implements View.OnClickListener
{

	final MainActivity activity;

	HideClickListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.winLayout.setVisibility(View.GONE);
	}

}
