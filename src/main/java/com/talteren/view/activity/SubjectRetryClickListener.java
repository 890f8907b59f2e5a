package com.talteren.view.activity;

import android.view.View;

/**
 * Retry button: adds all products rather than reloading.
 */
class SubjectRetryClickListener implements View.OnClickListener {

    final SubjectShoppingActivity activity;

    SubjectRetryClickListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addAllProducts();
    }
}
