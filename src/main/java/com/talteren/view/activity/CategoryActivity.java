/*
 * Shows categories as a list whose rows each hold up to three TagItem cells, under a header with
 * two images. onCreate builds shared image options, wires the views, registers a CategoryHandler
 * with the TreasureController singleton under key 1, and then asks that controller to load
 * categories behind a progress dialog. bindHeader fills the header from the first two items of a
 * list. CategoryAdapter accumulates items and slices them into rows of three. Clicks in the header
 * and in each cell go to separate listener objects, and each listener receives the whole item list
 * of its header or row. The handler is unregistered in onDestroy.
 */
package com.talteren.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.TagItem;
import com.talteren.onepunch.controller.TreasureController;
import com.talteren.util.ImageUrlUtil;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CompActionBar;

import java.util.ArrayList;

public class CategoryActivity extends BaseDialogActivity {
	ListView listView;
	CategoryAdapter adapter;
	CarNoDataView noDataView;

	private Handler messageHandler;
	private TreasureController categoryController;

	/**
	 * Header image options: one placeholder drawable for loading, empty URI and failure, with
	 * memory and disk caching. The adapter builds an identical set of its own.
	 */
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private ImageView leftImageView;
	private ImageView rightImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity_layout);
		// 默认配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.gable_item_default_icon)
				.showImageForEmptyUri(R.drawable.gable_item_default_icon)
				.showImageOnLoading(R.drawable.gable_item_default_icon).cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();

		// Order matters: registerListener assigns categoryController, and loadData dereferences
		// it, so loadData must run last.
		initViews();
		registerListener();
		loadData();
	}

	private void registerListener() {
		messageHandler = new CategoryHandler(this);
		categoryController = TreasureController.getInstance();
		// Registered under key 1. The same handler object is passed to unregisterHandler in
		// onDestroy.
		categoryController.registerHandler(1, messageHandler);
	}

	private void initViews() {
		CompActionBar actionBar = (CompActionBar) findViewById(R.id.actionbar);
		actionBar.bindUpButton(this);

		listView = (ListView) findViewById(R.id.listView);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.category_header_layout, null);
		leftImageView = (ImageView) headerView.findViewById(R.id.leftImageView);
		rightImageView = (ImageView) headerView
				.findViewById(R.id.rightImageView);
		// The header is added before setAdapter, which older platform versions require. Adapter
		// positions do not count the header, so adapter row 0 is the first category row.
		listView.addHeaderView(headerView);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);

		noDataView = (CarNoDataView) findViewById(R.id.carlife_no_data_view);
		// The retry action on the empty-state view is a separate listener object that is given
		// this activity.
		noDataView.setActionListener(new CategoryRetryClickListener(this));
	}

	/**
	 * Each call shows the progress dialog first and then asks the controller to load. Closing the
	 * dialog is not done here.
	 */
	final void loadData() {
		showProgressDialog();
		categoryController.loadCategories();
	}

	/**
	 * Expects at least two items: the left image uses list.get(0) and the right uses list.get(1).
	 * The sizes passed to buildImageUrl are the views' current width and height, which are 0 until
	 * the header has been laid out. Both click listeners receive the full list, not just their own
	 * item.
	 */
	final void bindHeader(ArrayList<TagItem> list) {
		if (leftImageView != null && rightImageView != null) {
			imageLoader.displayImage(
					ImageUrlUtil.buildImageUrl(0, leftImageView.getWidth(),
							leftImageView.getHeight(), list.get(0).icon),
					leftImageView, displayOptions);
			imageLoader.displayImage(
					ImageUrlUtil.buildImageUrl(0, rightImageView.getWidth(),
							rightImageView.getHeight(), list.get(1).icon),
					rightImageView, displayOptions);

			leftImageView
					.setOnClickListener(new CategoryFirstItemClickListener(
							this, list));
			rightImageView
					.setOnClickListener(new CategoryHeaderSecondItemClickListener(
							this, list));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in registerListener.
		categoryController.unregisterHandler(messageHandler);
	}

	/**
	 * Groups consecutive items into list rows of three. Its item list grows only through addItems.
	 */
	class CategoryAdapter extends BaseAdapter {
		final CategoryActivity activity = CategoryActivity.this;
		/**
		 * getItemsAt's +1 and +2 offsets and getView's three fixed slots all assume this value, so
		 * changing it means changing them too.
		 */
		private static final int ITEMS_PER_ROW = 3;
		/**
		 * Null until the first non-null addItems call; getCount reports 0 rows while it is null.
		 */
		private ArrayList<TagItem> items;

		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.gable_item_default_icon)
				.showImageForEmptyUri(R.drawable.gable_item_default_icon)
				.showImageOnLoading(R.drawable.gable_item_default_icon).cacheInMemory(true).cacheOnDisk(true).build();
		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public Object getItem(int position) {
			return getItemsAt(position);
		}

		public CategoryAdapter() {
		}

		/**
		 * Appends rather than replaces, so repeated loads accumulate and duplicates are kept. A
		 * null list is ignored.
		 */
		public void addItems(ArrayList<TagItem> list) {
			if (list != null) {
				if (this.items == null) {
					this.items = new ArrayList<TagItem>();
				}

				this.items.addAll(list);
			}
		}

		@Override
		public int getCount() {
			// Rounds the item count up to whole rows. For 7 items, 7 % 3 = 1, so the count is 7 /
			// 3 + 1 = 3 rows. For 6 items it is exactly 2.
			int count = 0;
			if (this.items != null) {
				int size = this.items.size();
				if (size == 0) {
					count = 0;
				} else if (size % ITEMS_PER_ROW == 0) {
					count = size / ITEMS_PER_ROW;
				} else {
					count = size / ITEMS_PER_ROW + 1;
				}
			}
			return count;
		}

		/**
		 * Builds a new list of one to three items for the row. The first index must exist, so
		 * position must be below getCount. For 7 items, row 2 starts at index 6 and holds only
		 * that item, because 7 > 7 and 7 > 8 are both false.
		 */
		public ArrayList<TagItem> getItemsAt(int position) {
			ArrayList<TagItem> list = new ArrayList<TagItem>();
			list.add(items.get(position * ITEMS_PER_ROW));
			if (items.size() > position * ITEMS_PER_ROW + 1) {
				list.add(items.get(position * ITEMS_PER_ROW + 1));
			}
			if (items.size() > position * ITEMS_PER_ROW + 2) {
				list.add(items.get(position * ITEMS_PER_ROW + 2));
			}

			return list;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View holder pattern: the child lookups happen once per inflated row and are cached
			// with setTag. They are reused whenever ListView passes back a recycled convertView.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CategoryActivity.this)
						.inflate(R.layout.category_line_layout, null);
				holder = new ViewHolder();
				holder.leftView = convertView.findViewById(R.id.leftView);
				holder.middleView = convertView.findViewById(R.id.middleView);
				holder.rightView = convertView.findViewById(R.id.rightView);
				holder.leftTextView = (TextView) convertView
						.findViewById(R.id.leftTextView);
				holder.middleTextView = (TextView) convertView
						.findViewById(R.id.middleTextView);
				holder.rightTextView = (TextView) convertView
						.findViewById(R.id.rightTextView);
				holder.leftImageView = (ImageView) convertView
						.findViewById(R.id.leftImageView);
				holder.middleImageView = (ImageView) convertView
						.findViewById(R.id.middleImageView);
				holder.rightImageView = (ImageView) convertView
						.findViewById(R.id.rightImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A fresh list is built on every bind, and the listeners below keep it. A recycled row
			// therefore gets new listeners each time it is bound.
			ArrayList<TagItem> list = getItemsAt(position);
			holder.leftTextView.setText(list.get(0).name);
			// The left cell is always filled. Its image is requested at a square size taken from
			// the category_item_size dimension.
			imageLoader
					.displayImage(ImageUrlUtil.buildImageUrl(0, getResources()
							.getDimensionPixelSize(
									R.dimen.category_item_size), getResources()
							.getDimensionPixelSize(R.dimen.category_item_size),
							list.get(0).icon), holder.leftImageView,
							displayOptions);
			holder.leftView
					.setOnClickListener(new CategoryAdapterFirstItemClickListener(
							this, list));

			// A recycled row may have hidden slots left over from an earlier short row, so each
			// branch sets visibility explicitly.
			if (list.size() > 2) {
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightTextView.setText(list.get(2).name);
				imageLoader
						.displayImage(ImageUrlUtil.buildImageUrl(
								0,
								getResources().getDimensionPixelSize(
										R.dimen.category_item_size),
								getResources().getDimensionPixelSize(
										R.dimen.category_item_size),
								list.get(2).icon), holder.rightImageView,
								displayOptions);
				holder.rightView
						.setOnClickListener(new CategoryThirdItemClickListener(
								this, list));
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				holder.rightView.setVisibility(View.INVISIBLE);
			}

			if (list.size() > 1) {
				holder.middleView.setVisibility(View.VISIBLE);
				holder.middleTextView.setText(list.get(1).name);
				imageLoader
						.displayImage(ImageUrlUtil.buildImageUrl(
								0,
								getResources().getDimensionPixelSize(
										R.dimen.category_item_size),
								getResources().getDimensionPixelSize(
										R.dimen.category_item_size),
								list.get(1).icon), holder.middleImageView,
								displayOptions);
				holder.middleView
						.setOnClickListener(new CategorySecondItemClickListener(
								this, list));
			} else {
				holder.middleView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Caches one row's three cells, each as a container, a label and an icon.
		 */
		private class ViewHolder {

			public View leftView;

			public View middleView;

			public View rightView;

			public TextView leftTextView;

			public TextView middleTextView;

			public TextView rightTextView;

			public ImageView leftImageView;

			public ImageView middleImageView;

			public ImageView rightImageView;
		}
	}
}
