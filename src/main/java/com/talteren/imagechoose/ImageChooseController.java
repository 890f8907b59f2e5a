/*
 * Loads the device's images from the media store and groups them into folders. startScan runs a
 * ScanThread, which calls queryImages for external and internal storage and sorts the merged
 * result with bucketComparator. The controller is a process-wide singleton holding the context it
 * was first created with; release calls onDestroy and drops it. queryImages builds one ImageBucket
 * per distinct bucket id and appends each usable image to its bucket in cursor order.
 */
package com.talteren.imagechoose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.talteren.onepunch.controller.BaseController;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class ImageChooseController extends BaseController {

	private final boolean enabled = false;
	private final String TAG = "ImageChooseControler";

	private static ImageChooseController instance;
	Context context;
	Comparator<ImageBucket> bucketComparator;

	private ImageChooseController(Context context) {
		super();
		this.context = context;
		initComparator();
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument until release clears it.
	 */
	public synchronized static ImageChooseController getInstance(Context context) {
		if (instance == null) {
			instance = new ImageChooseController(context);
		}

		return instance;
	}

	public void startScan() {
		// Each call starts a new thread, and results arrive through the messages that ScanThread
		// sends, not through a return value.
		new ScanThread(this).start();
	}

	ArrayList<ImageBucket> queryImages(Uri uri) {
		// Returns null for a null uri or context, and an empty list when the cursor is null or has
		// no rows.
		if (uri == null || context == null) return null;
		ArrayList<ImageBucket> result = new ArrayList<ImageBucket>();
		ContentResolver resolver = context.getContentResolver();
		// No selection and no sort order are passed, so all images are returned in the provider's
		// default order.
		Cursor cursor = resolver.query(uri,
				new String[] {
						BaseColumns._ID,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.SIZE,
						MediaStore.Images.ImageColumns.DATE_TAKEN,
						MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME },
						null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

				// 图片文件已删除，或者图片文件大小为0，跳过
				if (fileSize <= 0 || filePath == null || !(new File(filePath).exists()) ) {
					continue;
				}

				long bindImageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				ImageInfo bindImage = new ImageInfo();
				bindImage.setId(bindImageId);
				bindImage.setPath(filePath);
				long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
				bindImage.setDateTaken(dateTaken);
				// A bucket object is made for every row but kept only when its id has not been
				// seen; otherwise the image joins the bucket already in the result, so three rows
				// sharing one id give one bucket of three images.
				ImageBucket bindBucket = new ImageBucket();
				long bindBucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
				bindBucket.setBucketId(bindBucketId);
				String bindBucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				bindBucket.setBucketName(bindBucketName);
				
				// Linear search, so each row scans the buckets found so far.
				ImageBucket existsBucket = findBucket(result, bindBucket.getBucketId());
				if (existsBucket == null) {
					bindBucket.addImage(bindImage);
					result.add(bindBucket);
				} else {

					existsBucket.addImage(bindImage);
				}
			} while (cursor.moveToNext());
		}
		// Closed once the loop ends.
		if (cursor != null) cursor.close();
		return result;
	}
	
	private ImageBucket findBucket(ArrayList<ImageBucket> buckets, long bucketId) {
		if (buckets == null) return null;
		for (ImageBucket bucket : buckets) {
			if (bucket == null) continue;
			if (bucket.getBucketId() == bucketId) return bucket;
		}

		return null;
	}

	private void initComparator() {
		bucketComparator = new BucketComparator(this);
	}
	
	/**
	 * Synchronized with getInstance, so the next getInstance after release builds a fresh
	 * controller.
	 */
	public synchronized static void release() {
		if (instance != null) {
			instance.onDestroy();
			instance = null;
		}
	}

}
