/*
 * Builds the home list header from its layout, and setData fills it: each banner becomes a
 * click-tagged ImageView paged by an auto-scrolling pager, and the announcement and the winners
 * ticker show only when given. The pager and the ticker share one lifecycle through resume, pause,
 * stopAnimation and destroy. destroy also releases the adapter, after which getPageCount reports
 * 0. A banner tap records an analytics event, then dispatches the launch string held in the tapped
 * view's tag.
 */
package com.talteren.view.component;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.analytics.AnalyticsEvents;
import com.talteren.onepunch.bean.BannerInfo;
import com.talteren.onepunch.bean.RecommendItem;
import com.talteren.onepunch.bean.ServiceIconLoader;
import com.talteren.onepunch.bean.WinnerBanner;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

/**
 * Header of the home list: banner pager, announcement, winners ticker and the tag row.
 */
public class TagHeaderView extends PunchHeaderView implements View.OnClickListener {

	private AutoScrollLoopViewPager bannerPager;
	/**
	 * Null until setData runs and again after destroy; getPageCount counts null as no pages.
	 */
	private ViewsPagerAdapter bannerAdapter;
	private TextView announcementView;
	private ScrollingTextView winnerView;
	private StickyTagListTitleContainer tagContainer;

	public TagHeaderView(Context context) {
		super(context);
		inflate(context, R.layout.punch_header_view, this);
		bannerPager = (AutoScrollLoopViewPager) findViewById(R.id.punch_header_banner);
		announcementView = (TextView) findViewById(R.id.punch_header_announcement);
		winnerView = (ScrollingTextView) findViewById(R.id.punch_header_winners);
		// A direct child, so its top is in this header's coordinates.
		tagContainer = (StickyTagListTitleContainer) findViewById(R.id.punch_header_tags);
	}

	public StickyTagListTitleContainer getTagContainer() {
		return tagContainer;
	}

	public int getTagCount() {
		return tagContainer.getChildCount();
	}

	/** Number of banner pages. */
	public int getPageCount() {
		return bannerAdapter == null ? 0 : bannerAdapter.getCount();
	}

	public void startAutoScroll() {
		bannerPager.startAutoScroll();
	}

	public void stopAutoScroll() {
		bannerPager.stopAutoScroll();
	}

	public void resume() {
		startAutoScroll();
		winnerView.resume();
	}

	public void pause() {
		stopAutoScroll();
		winnerView.pause();
	}

	public void stopAnimation() {
		stopAutoScroll();
		winnerView.stop();
	}

	public void destroy() {
		stopAnimation();
		if (bannerAdapter != null) {
			bannerAdapter.release();
			bannerAdapter = null;
		}
	}

	/**
	 * Empty parts are hidden. The home page passes no service icons, so no icon row is drawn.
	 */
	public void setData(ArrayList<RecommendItem> banners, ArrayList<ServiceIconLoader.ServiceIcon> serviceIcons,
			String announcement, ArrayList<WinnerBanner> winners) {
		// Scrolling stops while the adapter is replaced and starts again once the new pages are
		// set.
		stopAutoScroll();
		ArrayList<View> views = new ArrayList<View>();
		if (banners != null) {
			for (RecommendItem item : banners) {
				// an item that lists apps shows the first one still on offer
				BannerInfo banner = item.getRecommendApps() != null ? item.getFirstAvailableApp(getContext()) : item;
				// A null banner from either branch adds no page.
				if (banner != null) {
					ImageView imageView = new ImageView(getContext());
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// onClick casts this tag back to a String and dispatches it as the launch URI.
					imageView.setTag(banner.getLaunchUrl());
					imageView.setOnClickListener(this);
					ImageLoader.getInstance().displayImage(banner.getImageUrl(), imageView);
					views.add(imageView);
				}
			}
		}
		bannerAdapter = new ViewsPagerAdapter();
		bannerAdapter.setViews(views);
		bannerPager.setAdapter(bannerAdapter);
		// With no pages the pager is hidden, though it still gets the empty adapter and
		// startAutoScroll is still called.
		bannerPager.setVisibility(views.isEmpty() ? View.GONE : View.VISIBLE);
		startAutoScroll();

		if (TextUtils.isEmpty(announcement)) {
			announcementView.setVisibility(View.GONE);
		} else {
			// The announcement is parsed as HTML, so its markup is rendered rather than shown as
			// raw text.
			announcementView.setText(Html.fromHtml(announcement));
			announcementView.setVisibility(View.VISIBLE);
		}

		if (winners == null || winners.isEmpty()) {
			winnerView.setVisibility(View.GONE);
		} else {
			winnerView.setVisibility(View.VISIBLE);
			winnerView.setItems(winners);
			// The ticker receives its items before start is called.
			winnerView.start();
		}
		notifyChanged();
	}

	/** A banner tap opens the banner's action, kept as the view's tag. */
	@Override
	public void onClick(View v) {
		// The event is tracked before the dispatch, once for every banner tap.
		AnalyticsEvents.trackGambleBanner(v.getContext());
		LaunchHelper.dispatchUri(v.getContext(), (String) v.getTag());
	}
}
