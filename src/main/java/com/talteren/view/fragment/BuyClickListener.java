/*
 * Handles a tap on a row's buy button: when the holder has a bound item, adds it to the cart
 * manager singleton, then dispatches a message with what 100507 and the row's image view through
 * that manager under 1005. An unbound holder ignores the tap.
 */
package com.talteren.view.fragment;

import android.os.Message;
import android.view.View;

import com.talteren.onepunch.cart.ShoppingCartManager;

class BuyClickListener implements View.OnClickListener {

	final GambleBuyViewHolder holder;

	BuyClickListener(GambleBuyViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.item != null) {
			ShoppingCartManager.getInstance(holder.context.getApplicationContext()).addItem(holder.item);
			Message message = new Message();
			message.what = 100507;
			message.obj = holder.imageView;
			ShoppingCartManager.getInstance(holder.context.getApplicationContext()).dispatchMessage(1005, message);

		}
	}
}
