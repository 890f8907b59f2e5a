/*
 * Handles a tap on a bucket row. The tapped row's tag must hold an ImageBucket, and that bucket's
 * images replace the grid's contents. The grid then jumps back to its first row, the bucket
 * adapter marks the bucket as selected by id, and the bucket list is hidden again.
 */
package com.talteren.imagechoose;

import android.view.View;
import android.widget.AdapterView;

class BucketItemClickListener implements AdapterView.OnItemClickListener {

    final ImageChooseActivity activity;

    BucketItemClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row whose tag is not an ImageBucket is ignored entirely.
        Object tag = view.getTag();
        if (tag != null && tag instanceof ImageBucket) {
            ImageBucket bucket = (ImageBucket) tag;
            if (activity.gridAdapter != null) {
                activity.gridAdapter.setImages(bucket.getImages());
                activity.gridAdapter.notifyDataSetChanged();
            }
            if (activity.gridView != null) {
                activity.gridView.setSelection(0);
            }
            if (activity.bucketAdapter != null) {
                activity.bucketAdapter.selectBucket(bucket.getBucketId());
                activity.bucketAdapter.notifyDataSetChanged();
            }
            if (activity.bucketList != null) {
                activity.bucketList.setVisibility(View.GONE);
            }
        }
    }

}
