/*
 * Click handler that ends the picker by asking the activity to return the current selection as its
 * result.
 */
package com.talteren.imagechoose;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ImageChooseActivity activity;

    FinishClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }

}
