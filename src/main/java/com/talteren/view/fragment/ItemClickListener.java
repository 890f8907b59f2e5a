/*
 * Handles a tap anywhere on a gamble row by passing the bound bean's action URI to LaunchHelper
 * with the holder's context. A holder that has not been bound yet ignores the tap.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class ItemClickListener implements View.OnClickListener {

	final GambleBuyViewHolder holder;

	ItemClickListener(GambleBuyViewHolder holder) {

		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.item != null) {
			LaunchHelper.dispatchUri(holder.context, holder.item.action);
		}
	}
}
