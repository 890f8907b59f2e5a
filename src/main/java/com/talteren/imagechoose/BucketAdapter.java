/*
 * Feeds a list view of image folders: each row shows the first image of an ImageBucket as a cover
 * thumbnail, the folder name, a formatted image count and a check icon. Callers hand in the list
 * through setBuckets, flag one folder with selectBucket and read it back with getSelectedBucket.
 * The adapter works on the bucket objects it was given, so flag changes appear once the list is
 * redrawn. Each row view keeps a holder of its child views, so recycled rows skip the view
 * lookups.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteren.onepunch.R;

import java.util.ArrayList;

/**
 * Adapter for the list of image folders. The isSelected flag marks the currently selected bucket.
 */
public class BucketAdapter extends BaseAdapter {

	private final boolean enabled = false;
	private final String TAG = "ImageChooseBucketAdpater";
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ImageBucket> buckets;
	
	private int itemHeight;
	private String countFormat;
	/**
	 * Shared loading options: the default icon is shown while loading, on failure and for a null
	 * URI, so a bucket with no images still gets a placeholder cover; loaded images are cached in
	 * memory.
	 */
	private DisplayImageOptions displayOptions;
	public BucketAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.gable_item_default_icon)
			.showImageForEmptyUri(R.drawable.gable_item_default_icon)
			.showImageOnLoading(R.drawable.gable_item_default_icon)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

		Resources res = context.getResources();
		// Read once here so that every row created in getView gets the same fixed pixel height.
		itemHeight = res.getDimensionPixelSize(R.dimen.common_image_choose_bucket_listview_item_height);
		// Format string that takes one integer, the number of images in a bucket.
		countFormat = res.getString(R.string.common_image_choose_bucket_listitem_count_format);
	}

	@Override
	public int getCount() {
		// Until setBuckets is called the list is null and the list view shows no rows.
		if (buckets != null) {
			return buckets.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ImageChooseBucketListItem bucketListItem = null;
		ImageChooseBucketListItem.BucketItemHolder bucketItemHolder = null;
		// A convertView that is not an ImageChooseBucketListItem cannot be reused, so a new row is
		// inflated and its child views are looked up once and kept in a holder.
		if (convertView == null || !(convertView instanceof ImageChooseBucketListItem)){
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			// Inflated without a parent, so the root's XML layout params are not applied; the
			// AbsListView params built above supply the full width and fixed height instead.
			bucketListItem = (ImageChooseBucketListItem) inflater.inflate(R.layout.common_image_choose_bucket_list_item, null);
			bucketItemHolder = new ImageChooseBucketListItem.BucketItemHolder();
			bucketItemHolder.thumbnail = (ImageView) bucketListItem.findViewById(R.id.icon);
			bucketItemHolder.nameText = (TextView) bucketListItem.findViewById(R.id.name);
			bucketItemHolder.countText = (TextView) bucketListItem.findViewById(R.id.count);
			bucketItemHolder.checkedIcon = (ImageView) bucketListItem.findViewById(R.id.select);
			bucketListItem.setLayoutParams(layoutParam);
			bucketListItem.setHolder(bucketItemHolder);
		} else {
			bucketListItem = (ImageChooseBucketListItem) convertView;
			// Reuses the holder stored on the row by setHolder, so no findViewById call is
			// repeated for recycled rows.
			bucketItemHolder = bucketListItem.getHolder();
			bucketItemHolder.reset();
		}
		
		// getCount is 0 while buckets is null, so this line is only reached once a list has been
		// set.
		ImageBucket bucket = buckets.get(index);
		int imageCount = 0;
		bucketListItem.setTag(bucket);
		if (bucket != null && bucketItemHolder != null) {
			ArrayList<ImageInfo> images = bucket.getImages();
			String fileUri = null;
			// A null or empty image list leaves fileUri null, which shows the placeholder, and the
			// count at 0; a bucket with 12 images uses images.get(0) as its cover and shows 12.
			if (images != null && !images.isEmpty()) {
				ImageInfo coverImage = images.get(0);
				fileUri = coverImage != null ? coverImage.getFileUri() : null;
				imageCount = images.size();
			}

			ImageLoader.getInstance().displayImage(fileUri, bucketItemHolder.thumbnail, displayOptions);
			bucketItemHolder.nameText.setText(bucket.getBucketName());
			bucketItemHolder.countText.setText(String.format(countFormat, imageCount));
			// The check icon marks the selected bucket.
			boolean bucketSelected = bucket.isSelected();
			bucketItemHolder.checkedIcon.setVisibility(bucketSelected ? View.VISIBLE : View.GONE);
		}
		
		return bucketListItem;
		
	}

	public ArrayList<ImageBucket> getBuckets() {
		return buckets;
	}

	public void setBuckets(ArrayList<ImageBucket> buckets) {
		// Keeps the caller's list itself; the list view redraws only after notifyDataSetChanged is
		// called.
		this.buckets = buckets;
	}

	/**
	 * 刷新选中状态
	 * @param bucketId
	 */
	public void selectBucket(long bucketId) {
		// Every bucket whose id matches is flagged and every other non-null one is cleared, so an
		// id absent from the list leaves no bucket selected. Rows change only on the next redraw.
		if (buckets == null || buckets.isEmpty()) return;
		for (ImageBucket bucket : buckets){
			if (bucket == null) {
				continue;
			} else if (bucket.getBucketId() == bucketId) {
				bucket.setSelected(true);
			} else {
				bucket.setSelected(false);
			}
		}

	}
	
	/**
	 * Returns the first non-null bucket whose selected flag is set, or null for a null or empty
	 * list or when none is flagged.
	 */
	public ImageBucket getSelectedBucket() {
		if (buckets == null || buckets.isEmpty()) {
			return null;
		}

		for (ImageBucket itrBucket : buckets) {
			if (itrBucket == null) {
				continue;
			}

			if (itrBucket.isSelected()) {
				return itrBucket;
			}

		}

		return null;
	}

}
