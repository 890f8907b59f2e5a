/*
 * Lays out images in rows of three for a list view, each row being a SquareLineLayout whose child
 * 0 is a camera cell and whose later children are image cells. Row 0 shows the camera and the
 * first two images; every later row hides the camera and shows three images, so a row's first
 * image index is position*3-1. Each filled cell, and its check box, carries the ImageInfo as its
 * tag, so the click, touch and check-change listeners set by the caller can find the image. Cells
 * left over in the last row are cleared and made invisible.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteren.onepunch.R;
import com.talteren.view.component.SquareLineLayout;

import java.util.ArrayList;

public class ImageChooseAdapter extends BaseAdapter {

	private final boolean enabled = false;
	private final String TAG = "ImageChooseAdpater";
	
	private LayoutInflater inflater;
	private ArrayList<ImageInfo> images;
	private Context context;

	private int dividerHeight;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Cells per row; row 0 gives one of them to the camera, so it holds COLUMN_COUNT-1 images.
	 */
	private final int COLUMN_COUNT = 3;
	
	private OnCheckedChangeListener checkedChangeListener;
	private OnTouchListener touchListener;
	private OnClickListener cameraClickListener;
	private OnClickListener imageClickListener;
	
	
	public ImageChooseAdapter(Context context) {
		super();
		
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.gable_item_default_icon)
			.showImageForEmptyUri(R.drawable.gable_item_default_icon)
			.showImageOnLoading(R.drawable.gable_item_default_icon)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.build();
		// Read once and applied to each newly inflated row.
		dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_image_choose_list_divider_height);
	}

	@Override
	public int getCount() {
		// With no images the grid still has one row, so the camera cell is shown.
		int imageAdapterCount = 1;
		int imageSize = 0;
		if (images != null && !images.isEmpty()) {
			imageSize = images.size();
			// 总视图数为图片列表 + 相机
			imageAdapterCount = imageSize + 1;
			// 每行展示COLUMN_COUNT（3）项
			if (imageAdapterCount % COLUMN_COUNT == 0) {
				imageAdapterCount /= COLUMN_COUNT;
			} else {
				imageAdapterCount = (imageAdapterCount / COLUMN_COUNT) + 1;
			}

		}
		
		return imageAdapterCount;
	}

	@Override
	public Object getItem(int position) {
		if (images != null) {
			int targetIndex = -1;
			// Returns the first image of the row: index 0 for row 0, position*3-1 after it (row 2
			// starts at image 5); null when that index is past the end.
			if (position == 0) {
				targetIndex = 0;
			} else {
				targetIndex = (position * COLUMN_COUNT) - 1;
			}

			if (targetIndex < images.size()) {
				return images.get(targetIndex);
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		// Static list does not have item-id. return 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareLineLayout lineContainer = null;
		if (convertView != null && convertView instanceof SquareLineLayout) {
			lineContainer = (SquareLineLayout) convertView;
		} else {
			// Only newly inflated rows get the divider height; a recycled row keeps the one it was
			// given here.
			lineContainer = (SquareLineLayout) inflater.inflate(R.layout.common_image_choose_list_line_layout, null);
			lineContainer.setDividerHeight(dividerHeight);
		}


		int actualSize = images == null ? 0 : images.size();
		int cameraIndex = -1;
		int viewCount = lineContainer.getChildCount();
		// childIndex is the next cell to fill, and firstIndex..lastIndex is the inclusive image
		// range of the row, e.g. row 2 covers images 5 to 7.
		int childIndex = 1;
		int firstIndex = (position * COLUMN_COUNT) - 1;
		int lastIndex = firstIndex + (COLUMN_COUNT - 1);
		ViewGroup itemContainer = null;
		
		// 如果是第一行，一个是相机，另外两个是图片
		if (position == 0) {
			// Child indices for row 0: cell 0 is the camera, cell 1 is hidden, and childIndex 2
			// leaves cells 2 and 3 for images 0 and 1.
			cameraIndex = 0;
			firstIndex = 0;
			lastIndex = cameraIndex + 1;
			childIndex = 2;
			itemContainer = (ViewGroup) lineContainer.getChildAt(cameraIndex); // 0
			itemContainer.setVisibility(View.VISIBLE);
			itemContainer.setOnClickListener(cameraClickListener);
			itemContainer = (ViewGroup) lineContainer.getChildAt(1);
			itemContainer.setVisibility(View.GONE);
		} else {
			// A recycled row-0 view can come back for another position, so the camera cell is
			// hidden and its listener detached here.
			itemContainer = (ViewGroup) lineContainer.getChildAt(0);
			itemContainer.setVisibility(View.GONE);
			itemContainer.setOnClickListener(null);
			itemContainer = (ViewGroup) lineContainer.getChildAt(1);
			itemContainer.setVisibility(View.VISIBLE);
		}
		
		// Stops at the end of the row's range, the end of the image list or the last child view,
		// whichever comes first.
		for (/**/; firstIndex <= lastIndex && firstIndex < actualSize && childIndex < viewCount; firstIndex += 1, childIndex += 1) {
			ImageInfo image = images.get(firstIndex);
			itemContainer = (ViewGroup) lineContainer.getChildAt(childIndex);
			itemContainer.setTag(image);
			itemContainer.setVisibility(View.VISIBLE);

			// 点击查看预览
			itemContainer.setOnClickListener(imageClickListener);

			String uri = image.getFileUri();

			ImageView img = (ImageView) itemContainer.findViewById(R.id.img);
			// The false argument tells the loader not to take the target size from the view's
			// actual measured size.
			ImageLoader.getInstance().displayImage(uri, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(img, false), displayOptions);

			CheckBox check = (CheckBox) itemContainer.findViewById(R.id.check);
			check.setTag(image);
			// The listener is removed before setChecked so that restoring the stored state on a
			// recycled box fires no change event and leaves the selection list alone; it is
			// attached again after.
			check.setOnCheckedChangeListener(null);
			check.setChecked(image.isSelected());
			check.setOnTouchListener(touchListener);
			check.setOnCheckedChangeListener(checkedChangeListener);

		}
		
		// 如果有剩余项，把这一项的数据全重置
		if (childIndex < viewCount) {
			for (/**/; childIndex < viewCount; childIndex += 1) {
				itemContainer = (ViewGroup) lineContainer.getChildAt(childIndex);
				itemContainer.setTag(null);

				itemContainer.setOnClickListener(null);

				ImageView img = (ImageView) itemContainer.findViewById(R.id.img);
				img.setImageDrawable(null);
				itemContainer.setVisibility(View.INVISIBLE);
				
				CheckBox check = (CheckBox) itemContainer.findViewById(R.id.check);
				check.setTag(null);
				check.setOnTouchListener(null);
				check.setOnCheckedChangeListener(null);
				// Runs after the listener was removed, so unchecking a blank cell changes no
				// selection.
				check.setChecked(false);
			}
		}
				
		return lineContainer;
	}

	public ArrayList<ImageInfo> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImageInfo> images) {
		// The list view shows the new list only after notifyDataSetChanged.
		this.images = images;
	}

	public OnCheckedChangeListener getCheckedChangeListener() {
		return checkedChangeListener;
	}

	public void setCheckedChangeListener(
			OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public OnTouchListener getTouchListener() {
		return touchListener;
	}

	public void setTouchListener(OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public OnClickListener getCameraClickListener() {
		return cameraClickListener;
	}

	public void setCameraClickListener(OnClickListener cameraClickListener) {
		this.cameraClickListener = cameraClickListener;
	}

	public OnClickListener getImageClickListener() {
		return imageClickListener;
	}

	public void setImageClickListener(OnClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

}
