/*
 * Opens the preview screen when an image cell is tapped: it reads the ImageInfo from the view's
 * tag, takes the bucket flagged selected in the activity's bucket adapter and sends the max count,
 * that bucket's id and the tapped image's index within it. A missing tag, no selected bucket or an
 * empty bucket end the handler without action. A successful start with request code 1 sets
 * waitForResult.
 */
package com.talteren.imagechoose;

import android.content.Intent;
import android.view.View;

import com.talteren.util.IntentUtils;

import java.util.ArrayList;

class ImagePreviewClickListener implements View.OnClickListener {
	
	final ImageChooseActivity activity;
	
	ImagePreviewClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object boundObj = v.getTag();
		if (boundObj == null || !(boundObj instanceof ImageInfo)) return;
		ImageInfo boundImage = (ImageInfo) boundObj;
		ImageBucket currentBucket = null;

		if (activity.bucketAdapter != null) {
			currentBucket = activity.bucketAdapter.getSelectedBucket();
		}

		if (currentBucket == null) return;
		ArrayList<ImageInfo> bucketImages = currentBucket.getImages();
		if (bucketImages == null || bucketImages.isEmpty()) return;

		Intent intent = new Intent();
		intent.setClass(activity, ImageChoosePreviewActivity.class);
		intent.putExtra("key_max_count", activity.maxCount);
		intent.putExtra("key_bucketinfo_id", currentBucket.getBucketId());
		// indexOf yields -1 when the tapped image is not in the selected bucket.
		intent.putExtra("key_click_image_index", bucketImages.indexOf(boundImage));
		if (IntentUtils.startActivityForResultSafely(activity, intent, 1)) {
			activity.waitForResult = true;
		}

	}

}
