package com.talteren.imagechoose;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.d_2;
import com.talteren.onepunch.R;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {

    private final boolean enabled = false;
    private final String TAG = "ImageChoosePagerAdapter";

	private Context context;
	private ArrayList<ImageInfo> images;
	private com.nostra13.universalimageloader.core.c_2 displayOptions;
	
	public PreviewPagerAdapter(Context context) {
		super();
		this.context = context;
		displayOptions = new com.nostra13.universalimageloader.core.c_2.a_2()
			.d(R.drawable.gable_item_default_icon)
			.c(R.drawable.gable_item_default_icon)
			.b(R.drawable.gable_item_default_icon)
			.b(true)
			.a(ImageScaleType.EXACTLY)
			.e(true)
			.d();
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so identity is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Builds a new ImageView for each page; destroyItem clears its drawable and removes it, so
		// bitmaps are not kept for off-screen pages.
		ImageInfo bindImage = images.get(position);
		ImageView imageView = new ImageView(this.context);
		container.addView(imageView);

		d_2.a().a(bindImage.getFileUri(), imageView, displayOptions);
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		imageView.setImageDrawable(null);
		container.removeView(imageView);
	}

	public ArrayList<ImageInfo> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImageInfo> images) {
		this.images = images;
	}

}
