/*
 * Text watcher on a cart item's count field that acts only in afterTextChanged, where it hands
 * each finished edit to the holder's commitCount; the other two callbacks are deliberately empty.
 */
package com.talteren.onepunch.cart;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps a typed count at the remaining count as soon as it is typed. The holder's own writes during
 * bind (inputChanged still false) are left alone.
 */
class CountTextWatcher implements TextWatcher {

    final CartItemViewHolder holder;

    CountTextWatcher(CartItemViewHolder h){
        this.holder = h;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (holder.inputChanged){
            holder.commitCount();
        }
    }
}
