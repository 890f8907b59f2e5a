/*
 * Click handler for a win item. It launches the item's launchParam through LaunchHelper, then
 * hides the activity's win layout so the dialog closes.
 */
package com.talteren.onepunch;

import android.view.View;

import com.talteren.onepunch.bean.WinInfo;
import com.talteren.onepunch.navigation.LaunchHelper;

class ProductClickListener implements View.OnClickListener
{

	final MainActivity activity;

	final WinInfo product;

	ProductClickListener(MainActivity activity, WinInfo product)
	{
		super();
		this.activity = activity;
		this.product = product;
	}

	@Override
	public void onClick(View v)
	{
		LaunchHelper.dispatchUri(activity, product.launchParam);
		// 隐藏中奖对话框
		activity.winLayout.setVisibility(View.GONE);
	}

}
