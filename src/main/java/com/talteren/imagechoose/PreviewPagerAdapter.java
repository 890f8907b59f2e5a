/*
 * Pages through a list of ImageInfo in a ViewPager, one ImageView per page, loaded through the
 * shared ImageLoader with a placeholder and EXIF-based orientation. Each page's key object is the
 * ImageView itself, which is why isViewFromObject compares by identity and destroyItem can cast
 * the object back.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteren.onepunch.R;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {

    private final boolean enabled = false;
    private final String TAG = "ImageChoosePagerAdapter";

	private Context context;
	private ArrayList<ImageInfo> images;
	private DisplayImageOptions displayOptions;
	
	public PreviewPagerAdapter(Context context) {
		super();
		this.context = context;
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.gable_item_default_icon)
			.showImageForEmptyUri(R.drawable.gable_item_default_icon)
			.showImageOnLoading(R.drawable.gable_item_default_icon)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.build();
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView is built each time the pager needs a page; nothing is recycled.
		ImageInfo bindImage = images.get(position);
		ImageView imageView = new ImageView(this.context);
		container.addView(imageView);

		ImageLoader.getInstance().displayImage(bindImage.getFileUri(), imageView, displayOptions);
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		// Drops the view's reference to its bitmap before the view leaves the pager.
		imageView.setImageDrawable(null);
		container.removeView(imageView);
	}

	public ArrayList<ImageInfo> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImageInfo> images) {
		// The pager shows the new list only after notifyDataSetChanged.
		this.images = images;
	}

}
