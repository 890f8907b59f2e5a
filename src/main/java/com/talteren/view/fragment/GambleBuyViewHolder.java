/*
 * Inflates one gamble row and fills it from a GambleBean. bind sets the title, loads the thumbnail
 * and an optional flag image through the shared Universal Image Loader, and shows a progress
 * percentage. The constructor wires a row tap to ItemClickListener and the buy button to
 * BuyClickListener. Both listeners read the package-visible item, context and imageView fields.
 * The holder stores itself as its root view's tag so adapters can recycle the row.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.util.ImageUrlUtil;

import java.util.HashMap;

public class GambleBuyViewHolder extends ItemHolder<GambleBean> {

	private View rootView;

	Context context;

	/**
	 * Last bound bean. It stays null until bind runs, and both click listeners do nothing while it
	 * is null.
	 */
	GambleBean item;

	ImageView imageView;

	private TextView titleView;

	private TextView progressTextView;

	private ProgressBar progressBar;

	private ImageButton buyButton;

	public ImageView flagView;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions defaultOptions;

	private DisplayImageOptions flagOptions;

	private HashMap<String, Drawable> drawableCache;

	private ViewGroup parent;

	public GambleBuyViewHolder(Context context, ViewGroup parent) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The thumbnail shows the default icon while loading, on failure and for an empty URI. The
		// flag options set no placeholder. Both option sets cache in memory and on disk.
		defaultOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.gable_item_default_icon)
				.showImageForEmptyUri(R.drawable.gable_item_default_icon)
				.showImageOnLoading(R.drawable.gable_item_default_icon).cacheInMemory(true).cacheOnDisk(true).build();
		flagOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		drawableCache = new HashMap<String, Drawable>();
		this.parent = parent;
		initViews();
		// This tag lets getView recognise and reuse the row.
		rootView.setTag(this);
	}

	private void initViews() {
		// Passing the parent with attachToRoot false gives the root the parent's layout params
		// without adding the root to the parent.
		rootView = inflater.inflate(R.layout.gamble_buy_item_layout, parent,
				false);

		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		titleView = (TextView) rootView.findViewById(R.id.title);
		progressTextView = (TextView) rootView
				.findViewById(R.id.progressTextView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		buyButton = (ImageButton) rootView.findViewById(R.id.buy);
		flagView = (ImageView) rootView.findViewById(R.id.flagView);

		rootView.setOnClickListener(new ItemClickListener(this));
		buyButton.setOnClickListener(new BuyClickListener(this));
	}

	@Override
	public void bind(GambleBean item) {
		this.item = item;

		titleView.setText(item.title);
		// The URL size uses the image view's layout-param values, not its measured size.
		int width = imageView.getLayoutParams().width;
		int height = imageView.getLayoutParams().height;
		imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, width, height,
				item.thumbnail), imageView, defaultOptions);

		width = imageView.getLayoutParams().width;
		height = imageView.getLayoutParams().height;
		// An empty or null flagImage hides the flag view, so a recycled row does not keep an
		// earlier flag.
		if (!TextUtils.isEmpty(item.flagImage)) {
			flagView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, width, height,
					item.flagImage), flagView, flagOptions);
		} else {
			flagView.setVisibility(View.GONE);
		}
		int percent = 0;
		// A productCount of 0 shows 100% and avoids dividing by zero. Otherwise integer division
		// truncates: productCount 30 and lastCount 10 give 20 * 100 / 30 = 66.
		if (item.productCount == 0) {
			percent = 100;
		} else {
			percent = (item.productCount - item.lastCount) * 100
					/ item.productCount;
		}
		progressBar.setProgress(percent);
		// The same percent fills the gable_left_percent format string.
		progressTextView.setText(context.getResources().getString(
				R.string.gable_left_percent, percent));

	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void clear() {
		parent.addView(rootView);
	}
}
