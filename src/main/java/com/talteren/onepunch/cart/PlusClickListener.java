/*
 * Plus-button handler with the same order as the minus one: focus is cleared before
 * increaseWilling, so text in a focused count field can pass through applyCount first, then the
 * row is redrawn and the refresh callback runs.
 */
package com.talteren.onepunch.cart;

import android.app.Activity;
import android.view.View;

class PlusClickListener implements View.OnClickListener {

    final CartItemViewHolder holder;

    PlusClickListener(CartItemViewHolder h){
        this.holder = h;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.item!=null){
            if (this.holder.context instanceof Activity){
                final View focusView = ((Activity)this.holder.context).getCurrentFocus();
                if (focusView!=null){
                    focusView.clearFocus();
                }
            }
            holder.item.increaseWilling();
            holder.updateView(true);
            if (this.holder.changeCallback!=null){
                this.holder.changeCallback.refresh();
            }
        }
    }
}
