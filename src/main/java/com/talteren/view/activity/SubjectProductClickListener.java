/*
 * Forwards a tap on a product row to the adapter's openProductDetail, passing the position
 * captured when the listener was created.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Opens the product detail for the position fixed when this listener was created.
 */
class SubjectProductClickListener implements View.OnClickListener {

    final SubjectShoppingActivity.ProductAdapter adapter;
    /**
     * Fixed when the listener is made, so a row whose position changes needs a new listener to
     * open the right product.
     */
    final int position;

    SubjectProductClickListener(SubjectShoppingActivity.ProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openProductDetail(position);
    }
}
