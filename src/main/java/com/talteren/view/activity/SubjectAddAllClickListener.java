/*
 * Add-all button listener that hands the click to SubjectShoppingActivity.addAllProducts.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Add-all button: adds all products to the cart.
 */
class SubjectAddAllClickListener implements View.OnClickListener {

    final SubjectShoppingActivity activity;

    SubjectAddAllClickListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addAllProducts();
    }
}
