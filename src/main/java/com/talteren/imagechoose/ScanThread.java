/*
 * Runs the media scan off the main thread for the controller, reading buckets from external then
 * internal storage, merging both lists and sorting them by name before dispatching them.
 */
package com.talteren.imagechoose;

import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

class ScanThread extends Thread {
	
	final ImageChooseController controller;
	
	ScanThread(ImageChooseController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void run() {
		// Sends MSG_SHOW_PROGRESS before the scan. MSG_LOAD_ERROR means no context; MSG_IMAGES_LOADED
		// carries the sorted buckets.
		controller.sendMessage(ImageChooseConstants.RequestCodes.REQUEST_SCAN, ImageChooseConstants.MessageCodes.MSG_SHOW_PROGRESS);
		if (controller.context == null) {
			controller.sendMessage(ImageChooseConstants.RequestCodes.REQUEST_SCAN, ImageChooseConstants.MessageCodes.MSG_LOAD_ERROR);
			return;
		}

		// A folder found on both volumes stays as two separate entries, since the lists are only
		// concatenated below.
		ArrayList<ImageBucket> externalBuckets = controller.queryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ArrayList<ImageBucket> internalBuckets = controller.queryImages(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		
		ArrayList<ImageBucket> mergeBuckets = new ArrayList<ImageBucket>();
		if (externalBuckets != null) mergeBuckets.addAll(externalBuckets);
		if (internalBuckets != null) mergeBuckets.addAll(internalBuckets);
		// Sorts by display name with the locale Collator in BucketComparator.
		Collections.sort(mergeBuckets, controller.bucketComparator);
		// The merged list itself travels as msg.obj to the receiver of the scan request.
		Message msg = new Message();
		msg.what = ImageChooseConstants.MessageCodes.MSG_IMAGES_LOADED;
		msg.obj = mergeBuckets;
		controller.dispatchMessage(ImageChooseConstants.RequestCodes.REQUEST_SCAN, msg);
	}

}
