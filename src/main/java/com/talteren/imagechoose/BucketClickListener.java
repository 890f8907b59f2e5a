/*
 * Click handler that reveals the activity's bucket list, and does nothing when that list has not
 * been bound yet.
 */
package com.talteren.imagechoose;

import android.view.View;

class BucketClickListener implements View.OnClickListener {

    final ImageChooseActivity activity;

    BucketClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bucketList != null) {
            activity.bucketList.setVisibility(View.VISIBLE);
        }
    }

}
