/*
 * Long press acts only in view mode 1 with an action listener set: it marks the bound bean
 * checked, then calls onItemLongPress.
 */
package com.talteren.onepunch.cart;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final CartItemViewHolder holder;
    ItemLongClickListener(CartItemViewHolder h){
        this.holder = h;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.viewMode==1){
            if (holder.actionListener!=null){
                if (holder.item!=null){
                    holder.item.setChecked(true);
                }
                holder.actionListener.onItemLongPress();
            }
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }
}
