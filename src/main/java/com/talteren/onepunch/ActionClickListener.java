/*
 * Click handler that passes its stored text to LaunchHelper.dispatchUri, together with the owning
 * activity, when the view is tapped.
 */
package com.talteren.onepunch;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class ActionClickListener implements View.OnClickListener
{

	final MainActivity activity;

	final String text;

	ActionClickListener(MainActivity activity, String text)
	{
		super();
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View v)
	{
		LaunchHelper.dispatchUri(activity, text);
	}

}
