/*
 * Click handler that calls fillWilling on the holder's item, redraws the holder, then calls its
 * change callback if one is set; it does nothing while the holder has no item.
 */
package com.talteren.onepunch.cart;

import android.view.View;

class BuyAllClickListener implements View.OnClickListener {

    final CartItemViewHolder owner;

    BuyAllClickListener(CartItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.item != null) {
            owner.item.fillWilling();
            owner.updateView(true);
            if (owner.changeCallback != null) {
                owner.changeCallback.refresh();
            }
        }
    }
}
