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
		// Sends 50000 before the scan. 50002 means no context; 50001 carries the sorted buckets.
		controller.sendMessage(10000, 50000);
		if (controller.context == null) {
			controller.sendMessage(10000, 50002);
			return;
		}

		ArrayList<ImageBucket> externalBuckets = controller.queryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// External and internal results are merged as they are, so a bucket id found in both shows
		// up twice.
		ArrayList<ImageBucket> internalBuckets = controller.queryImages(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		
		ArrayList<ImageBucket> mergeBuckets = new ArrayList<ImageBucket>();
		if (externalBuckets != null) mergeBuckets.addAll(externalBuckets);
		if (internalBuckets != null) mergeBuckets.addAll(internalBuckets);
		// Sorted by name before handing off, so listeners get the buckets in display order.
		Collections.sort(mergeBuckets, controller.bucketComparator);
		Message msg = new Message();
		msg.what = 50001;
		msg.obj = mergeBuckets;
		controller.dispatchMessage(10000, msg);
	}

}
