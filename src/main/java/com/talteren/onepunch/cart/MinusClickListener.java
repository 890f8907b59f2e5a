/*
 * Minus-button handler: clears the activity's current focus first, so a focused count field runs
 * its focus-loss handling and may apply typed text, then lowers the bean's willing count, rewrites
 * the field and calls the refresh callback.
 */
package com.talteren.onepunch.cart;

import android.app.Activity;
import android.view.View;

class MinusClickListener implements View.OnClickListener {

    final CartItemViewHolder holder;

    MinusClickListener(CartItemViewHolder h){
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
            holder.item.decreaseWilling();
            holder.updateView(true);
            if (this.holder.changeCallback!=null){
                this.holder.changeCallback.refresh();
            }
        }
    }

}
