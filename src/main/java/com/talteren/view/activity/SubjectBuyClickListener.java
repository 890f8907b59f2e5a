/*
 * Buy button listener for one product row: it adds the product at its bound position to the cart
 * and then dispatches a message carrying the row's image view through the cart manager on channel
 * 1005. The adapter, position and view holder are captured when the row is bound.
 */
package com.talteren.view.activity;

import android.os.Message;
import android.view.View;

import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;

/**
 * Adds the product to the cart, then sends its image so the add animation plays.
 */
class SubjectBuyClickListener implements View.OnClickListener {

    final SubjectShoppingActivity.ProductAdapter adapter;
    final int position;
    final SubjectShoppingActivity.ProductAdapter.ViewHolder holder;

    SubjectBuyClickListener(SubjectShoppingActivity.ProductAdapter adapter, int position, SubjectShoppingActivity.ProductAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at bind time, so the row must be rebound when the list
        // changes.
        GambleBean gambleBean = adapter.getProduct(position);
        // The item is added before the message goes out.
        ShoppingCartManager.getInstance(adapter.activity.getApplicationContext()).addItem(gambleBean);

        Message msg = new Message();
        // 100508 with an ImageView obj is what SubjectCartHandler expects for the animation. 1005
        // selects the channel it is sent on.
        msg.what = 100508;
        msg.obj = holder.imageView;
        // The same cart manager instance both stores the item and dispatches the message.
        ShoppingCartManager.getInstance(adapter.activity.getApplicationContext()).dispatchMessage(1005, msg);
    }
}
