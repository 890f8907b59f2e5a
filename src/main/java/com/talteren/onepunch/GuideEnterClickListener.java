/*
 * Click handler that asks the main activity to dismiss its guide.
 */
package com.talteren.onepunch;

import android.view.View;

class GuideEnterClickListener implements View.OnClickListener
{

	final MainActivity activity;

	GuideEnterClickListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.dismissGuide();
	}

}
