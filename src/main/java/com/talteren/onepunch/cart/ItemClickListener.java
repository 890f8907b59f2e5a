/*
 * Row click handler: passes the holder's current bean, which is null before bind, to the action
 * listener if one is set.
 */
package com.talteren.onepunch.cart;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final CartItemViewHolder holder;
    ItemClickListener(CartItemViewHolder h){
        this.holder = h;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.actionListener!=null){
            this.holder.actionListener.onItemClick(this.holder.item);
        }
    }
}
