/*
 * Focus handler for a row's count field. A focus gain with editPending set stores the current
 * value in savedCount (purchaseInit when empty), empties the field for fresh input and mutes
 * focus-loss handling for 500 ms. A later focus loss applies the typed value through applyCount
 * and moves the cursor to the end.
 */
package com.talteren.onepunch.cart;

import android.text.TextUtils;
import android.view.View;

class CountFocusListener implements View.OnFocusChangeListener {

    final CartItemViewHolder holder;
    CountFocusListener(CartItemViewHolder h){
        this.holder = h;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.holder.editPending){
            final String newcount = this.holder.countEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(newcount)){
                this.holder.savedCount = Integer.parseInt(newcount);
            } else {
                this.holder.savedCount = this.holder.item.purchaseInit;
            }
            this.holder.countEdit.setText("");
            this.holder.editPending = false;
            this.holder.suppressFocusOut = true;
            v.postDelayed(new ClearFocusFlagTask(this), 500L);
        } else if (!hasFocus && !this.holder.suppressFocusOut){
            this.holder.applyCount();
            this.holder.countEdit.setSelection(this.holder.countEdit.getText().length());
        }
    }
}
