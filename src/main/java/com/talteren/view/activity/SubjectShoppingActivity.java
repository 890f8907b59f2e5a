/*
 * Shows a paged list of products for a subject filter passed in the intent, with per-row buy
 * buttons and an add-all action that puts the products into the shopping cart. It also flies a
 * shrinking copy of an item's image toward the cart icon. onCreate wires views and helper
 * listeners, parses the filter and registers a cart handler. When online, it calls reloadData,
 * which clears products and asks HomepageNetController for page 0 through loadCallback. The
 * products list, pageIndex, loading and canLoadMore are package-visible and shared with separate
 * listener and callback classes, and the nested adapter reads products directly.
 */
package com.talteren.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.net.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.HomepageNetController;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.util.ImageUrlUtil;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.IconImageView;
import com.talteren.view.component.ItemScrollListView;
import com.talteren.view.component.LoadMoreFooter;
import com.talteren.view.webview.ViewFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectShoppingActivity extends BaseDialogActivity {
	/**
	 * Intent extra keys: KEY_TITLE holds the action-bar title and KEY_FILTER a JSON object string
	 * used as the request filter.
	 */
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_FILTER = "key_filter";
	
	private CompActionBar actionBar;
	private IconImageView cartIcon;
	CarProgressbar progressBar;
	CarNoDataView noDataView;
	
    ItemScrollListView productList;
	ProductAdapter adapter;
	FrameLayout animateLayout;
    LoadMoreFooter loadingFooter;
    
    private TextView totalCountTextView;
    private TextView addAllTextView;

	private View.OnClickListener retryClickListener;
	
    private HomepageNetController productListManager;
    private HomepageNetController.SubjectPageCallback loadCallback;
    private HomepageNetController.SubjectPageCallback addCallback;
	
	/**
	 * Gate for requestPage. It is set false as each request goes out, and requestPage returns
	 * without requesting while it stays false.
	 */
	boolean canLoadMore = true;
    /**
     * Set true by reloadData and false again when requestPage returns early; while it is true,
     * addAllProducts does nothing.
     */
    boolean loading;
    /**
     * Page number passed to requestSubjectPage. reloadData resets it to 0, a negative value blocks
     * requestPage, and any value above 0 shows the footer and makes addAllProducts refetch from
     * page 0.
     */
    int pageIndex = 0;
    /**
     * Counts the image clones started by playAddToCartAnimation.
     */
    int addedCount;
    /**
     * Loaded products, shared with ProductAdapter. Once the list exists, reloadData clears it in
     * place instead of replacing it, so the adapter keeps reading the same list.
     */
    ArrayList<GambleBean> products;
    /**
     * Cart handler created in registerCartListener and unregistered in onDestroy.
     */
    Handler handler;
    private int totalCount;
    
    private AbsListView.OnScrollListener scrollListener;
    private JSONObject filter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_content_layout);
		productList = (ItemScrollListView) findViewById(R.id.product_list);
        actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
        actionBar.bindUpButton(this);
        actionBar.setMenuIcon(0);
        
        progressBar = (CarProgressbar) findViewById(R.id.carlife_home_progressbar);
        noDataView = (CarNoDataView) findViewById(R.id.carlife_no_data_view);
        
        progressBar = (CarProgressbar) findViewById(R.id.carlife_home_progressbar);
        
        animateLayout = (FrameLayout) findViewById(R.id.animateLayout);
        
        
        loadingFooter = new LoadMoreFooter(this);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        productList.addFooterView(loadingFooter);
        adapter = new ProductAdapter();
        productList.setAdapter(adapter);
        
        // Only a pull from the top of the list triggers SubjectRefreshListener.
        productList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        productList.setShowIndicator(false);
        productList.setOnRefreshListener(new SubjectRefreshListener(this));
        initScrollListener();
        productList.setOnScrollListener(scrollListener);
        productList.setVisibility(View.GONE);
        
		totalCountTextView = (TextView) findViewById(R.id.totalCountTextView);
		addAllTextView = (TextView) findViewById(R.id.addAllTextView);
		addAllTextView.setOnClickListener(new SubjectAddAllClickListener(this));
		productListManager = new HomepageNetController();
		
		Intent intent = getIntent();
		if(intent != null) {
			String title = intent.getStringExtra(KEY_TITLE);
			actionBar.setTitle(title);
			// A missing or empty filter string leaves filter null, and so does a JSON parse
			// failure, where only the stack trace is printed. While filter is null, requestPage
			// returns without sending anything.
			String filterString = intent.getStringExtra(KEY_FILTER);
			if(!TextUtils.isEmpty(filterString)) {
				try {
					filter = new JSONObject(filterString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		retryClickListener = new SubjectRetryClickListener(this);
		noDataView.setActionListener(retryClickListener);
		loadCallback = new SubjectProductCallback(this);
		addCallback = new SubjectAddAllCallback(this);
		// The cart handler is registered before syncCart runs, so it is already in place when the
		// sync starts.
		registerCartListener();
		refreshCart();
		
		 // When offline, the screen shows a toast and swaps the progress bar for the no-data view,
		 // whose action runs the retry listener; no request is sent.
		 if (NetworkUtils.isNetworkAvailable(this)) {
			 reloadData();
         } else {
        	Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
         }
	}
	
	void updateTotalCount(int totalCount) {
		totalCountTextView.setText(getString(R.string.subject_total_count, totalCount));
	}
	
	private void refreshCart() {
		ShoppingCartManager manager = ShoppingCartManager.getInstance(this);
		manager.syncCart();
	}
	
	/**
	 * Builds a badge icon for url and clears any action views already on the bar, so repeated
	 * calls do not stack icons. The icon is then wired to SubjectCartClickListener.
	 * playAddToCartAnimation reads cartIcon's screen position, so this must run before any
	 * add-to-cart animation.
	 */
	final void setCartIcon(String url) {
		cartIcon = ViewFactory.createBadgeIcon(this, url);
		cartIcon.setImageResource(R.drawable.subject_shopping_car_icon);
		actionBar.clearActionViews();
		cartIcon.setOnClickListener(new SubjectCartClickListener(this));
		actionBar.addActionView(cartIcon);
	}
	
	/**
	 * The footer is shown whenever pageIndex is above 0 and hidden at page 0.
	 */
	final void updateFooter() {
		if (pageIndex > 0) {
			loadingFooter.show();
		} else {
			loadingFooter.hide();
		}
	}
	
	/**
	 * Does nothing while a load is in progress or when the list is null or empty.
	 */
	final void addAllProducts() {
		if (!loading && products != null && products.size() != 0) {
			if(pageIndex > 0) {
				// 还有未加载的分页时，重新请求完整列表后再加入购物车
				showProgressDialog();
				productListManager.requestSubjectPage(addCallback, filter, 0, true);
			}else {
				// At page 0 the loaded list is handed straight to the cart.
				ShoppingCartManager.getInstance(this).addItems(products);
			}
		}
	}
	
	private void showAllAddedToast() {
		Toast.makeText(this, R.string.subject_all_added_to_shopping_list, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Creates the cart handler and registers it with the cart manager under id 1005; onDestroy
	 * unregisters the same instance.
	 */
	private void registerCartListener() {
		handler = new SubjectCartHandler(this);
		ShoppingCartManager manager = ShoppingCartManager.getInstance(this);
		manager.registerHandler(1005, handler);
	}
	
	/**
	 * Places a same-size copy of the tapped image in animateLayout and animates it for 800 ms with
	 * accelerate-decelerate timing. The copy scales from 100% to 20% around its top-left corner,
	 * fades to 60% alpha and moves toward the cart icon. SubjectFadeOutListener receives the clone
	 * for the animation's events.
	 */
	void playAddToCartAnimation(ImageView imageView) {
		ImageView clonedImageView = new ImageView(this);
		clonedImageView.setImageDrawable(imageView.getDrawable());
		int left = imageView.getLeft();
		int top = imageView.getTop();
		int bottom = imageView.getBottom();
		int right = imageView.getRight();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		int[] allLocation = new int[2];
		animateLayout.getLocationOnScreen(allLocation);
		int[] cartLocation = new int[2];
		cartIcon.getLocationOnScreen(cartLocation);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width , height);
		clonedImageView.setLayoutParams(layoutParams);
		clonedImageView.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop(), imageView.getPaddingRight(), imageView.getPaddingBottom());
		animateLayout.addView(clonedImageView);
		addedCount ++;
		animateLayout.setVisibility(View.VISIBLE);
		// The start y is moved into animateLayout's frame by subtracting the overlay's screen top.
		// For example, an image at screen y 600 over an overlay starting at y 80 begins at y 520.
		// The start x uses the raw screen x.
		int fromX = location[0];
		int fromY = location[1] - allLocation[1];
		// The target is the cart icon's horizontal centre and its top edge, both taken from screen
		// coordinates.
		int toX = cartLocation[0] + cartIcon.getWidth() / 2;
		int toY = cartLocation[1]  ;
		float fromScale = 1.0f;
		float toScale = 0.2f;
		float fromAlpha = 1.0f;
		float toAlpha = 0.6f;
		int fromXType = Animation.ABSOLUTE;
		int toXType = Animation.ABSOLUTE;
		int fromYType = Animation.ABSOLUTE;
		int toYType = Animation.ABSOLUTE;
		// Passing true makes the three animations share the interpolator set on the AnimationSet.
		AnimationSet animationSet = new AnimationSet(true);
		Animation scaleAnimation = new ScaleAnimation(
				fromScale, 
				toScale, 
				fromScale, 
				toScale, 
				0f, 0f);
		animationSet.addAnimation(scaleAnimation);
		
		Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		animationSet.addAnimation(alphaAnimation);
		
		Animation translateAnimation = new TranslateAnimation(
				fromXType, 
				fromX, 
				toXType, 
				toX, 
				fromYType, 
				fromY, 
				toYType, 
				toY);
		animationSet.addAnimation(translateAnimation);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setDuration(800);
		animationSet.setAnimationListener(new SubjectFadeOutListener(this, clonedImageView));
		clonedImageView.startAnimation(animationSet);
	}
	class ProductAdapter extends BaseAdapter {
		final SubjectShoppingActivity activity = SubjectShoppingActivity.this;

		/**
		 * Thumbnails show a default icon while loading, on failure and for empty URIs. Flag images
		 * use plainOptions, which have no placeholder. Both option sets cache in memory and on
		 * disk.
		 */
		private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.gable_item_default_icon)
				.showImageForEmptyUri(R.drawable.gable_item_default_icon)
				.showImageOnLoading(R.drawable.gable_item_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		private DisplayImageOptions plainOptions =  new DisplayImageOptions.Builder()  
		.cacheInMemory(true).cacheOnDisk(true).build();
		private ImageLoader imageLoader = ImageLoader.getInstance();
		
		@Override
		public Object getItem(int position) {
			return getProduct(position);
		}

		public ProductAdapter() {}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be set before any page has loaded.
			return products == null ? 0 : products.size();
		}
		
		public GambleBean getProduct(int position) {
			// Assumes products is non-null and position is in range. Callers pass positions from
			// getView or from the row listeners.
			return products.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// New views are inflated and their children cached in a ViewHolder tag; recycled views
			// reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SubjectShoppingActivity.this).inflate(
						R.layout.subject_shopping_item_layout, parent, false);
				holder = new ViewHolder();
				holder.itemView = convertView;
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.flagImageView = (ImageView) convertView.findViewById(R.id.flagImageView);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
				holder.progressTextView = (TextView) convertView.findViewById(R.id.progressTextView);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.buyButton = (Button) convertView.findViewById(R.id.buyButton);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			GambleBean product = getProduct(position);
			
			// The requested thumbnail size comes from the image view's layout params.
			int imgWidth = holder.imageView.getLayoutParams().width;
			int imgHeight = holder.imageView.getLayoutParams().height;
			String url = ImageUrlUtil.buildImageUrl(0, imgWidth, imgHeight, product.thumbnail);
			imageLoader.displayImage(url, holder.imageView, defaultOptions);
			
			int markWidth = holder.flagImageView.getLayoutParams().width;
			int markHeight = holder.flagImageView.getLayoutParams().height;
			if(!TextUtils.isEmpty(product.flagImage)) {
				holder.flagImageView.setVisibility(View.VISIBLE);
				String flagUrl = ImageUrlUtil.buildImageUrl(0, markWidth, markHeight, product.flagImage);
				imageLoader.displayImage(flagUrl, holder.flagImageView, plainOptions);
			}else {
				// Hiding the flag when it is empty stops a recycled row from keeping the previous
				// product's flag.
				holder.flagImageView.setVisibility(View.GONE);
			}
			
			holder.titleTextView.setText(product.title);
			// Percentage already sold. For example, productCount 200 with lastCount 50 gives
			// (200-50)*100/200 = 75. A productCount of 0 shows as 100 instead of dividing by zero.
			int progress = product.productCount == 0 ? 100 : (product.productCount - product.lastCount) * 100 / product.productCount;
			holder.progressBar.setProgress(progress);
			holder.progressTextView.setText(getResources().getString(R.string.gable_left_percent, progress));
			
			// Listeners are rebuilt on each bind so that a recycled row points at its new
			// position.
			holder.itemView.setOnClickListener(new SubjectProductClickListener(this, position));
			holder.buyButton.setOnClickListener(new SubjectBuyClickListener(this, position, holder));
			return convertView;
		}
		
		/**
		 * Opens the product at position by dispatching its action URI from the activity.
		 */
		final void openProductDetail(int position) {
			GambleBean item = getProduct(position);
			LaunchHelper.dispatchUri(SubjectShoppingActivity.this, item.action);
		}
		
		class ViewHolder{
			public View itemView;
			public ImageView imageView;
			public ImageView flagImageView;
			public TextView titleTextView;
			public TextView progressTextView;
			public ProgressBar progressBar;
			public Button buyButton;

			private ViewHolder() {}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so the cart manager no longer holds this screen's
		// handler.
		ShoppingCartManager.getInstance(this).unregisterHandler(handler);
		handler = null;
		super.onDestroy();
	}
	
	private void initScrollListener() {
        // Image loading pauses while the list scrolls or flings, and scroll events are passed on
        // to SubjectScrollListener.
        SubjectScrollListener imageLoadingListener = new SubjectScrollListener(this);
        scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
        		imageLoadingListener);
    }
	
	/**
	 * Restarts from page 0 with an emptied list and loading set. It does not reset canLoadMore, so
	 * a request is sent only if canLoadMore is already true.
	 */
	final void reloadData(){
		pageIndex = 0;
		if(products == null){
			products = new ArrayList<GambleBean>();
		}else{
			products.clear();
		}
		loading = true;
		requestPage();
	}

	final void requestPage(){
    	// If any precondition fails, loading is cleared and nothing is sent.
    	if(productListManager == null || !canLoadMore || pageIndex < 0 || filter == null){
    		loading = false;
    		return;
    	}
    	// Cleared before the request, so further calls return early until canLoadMore is set back
    	// to true.
    	canLoadMore = false;
    	productListManager.requestSubjectPage(loadCallback, filter, pageIndex, false);
    	
    }
}
