package com.talteren.onepunch.cart;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final CartItemViewHolder owner;

    ActionClickListener(CartItemViewHolder owner) {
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
