/*
 * Builds one list row for a GambleBean. The constructor inflates the layout without attaching it,
 * caches the child views and installs a click listener. bind then fills the row from a bean, and
 * updateState shows one of four status panels, or none. The holder and its bean point at each
 * other: bind registers the holder as the bean's countDownListener, and while counting down the
 * bean is handed the countdown view, so the bean can call onCountDownEnd to redraw. Each instance
 * also gets a sequential index from a static counter.
 */
package com.talteren.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.util.ImageUrlUtil;
import com.talteren.util.TimeFormatUtil;
import com.talteren.view.fragment.ItemHolder;

public class GableItemView extends ItemHolder<GambleBean> {
  /**
   * Shared by all instances and incremented only in the constructor, so the first holder gets
   * index 0, the second 1, and so on.
   */
  private static int instanceCount = 0;
  public ImageView icon;
  public TextView titleView;
  public TextView periodIdView;

  public ViewGroup announcingLayout;
  public CountDownTextView leftTimeView;

  public ViewGroup queryingLayout;
  public TextView queryingTextView;

  public ViewGroup announcedLayout;
  public TextView winnerView;
  public TextView announcedDateView;
  public TextView countView;
  public TextView luckyNumberView;
  public ImageView flagView;
  
  public ViewGroup exceptionLayout;
  public TextView exceptionTitleView;
  public TextView exceptionContentView;
  
  public int index;

  Context context;
  private View itemView;
  private LayoutInflater inflater;
  private DisplayImageOptions displayOptions;
  private DisplayImageOptions plainOptions;
  private ImageLoader imageLoader;
  private ViewGroup container;
  /**
   * Package-private so GableItemClickListener can read it along with context; it stays null until
   * the first bind, which is why the listener checks it.
   */
  GambleBean item;

  public GableItemView(Context context, ViewGroup container) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    index = instanceCount++;
    // For the main icon, the default drawable is shown while loading, on failure and for an empty
    // URL, and results are cached in memory and on disk.
    displayOptions =
        new DisplayImageOptions.Builder().showImageOnFail(R.drawable.gable_item_default_icon)
            .showImageForEmptyUri(R.drawable.gable_item_default_icon).showImageOnLoading(R.drawable.gable_item_default_icon).cacheInMemory(true)
            .cacheOnDisk(true).build();
    imageLoader = ImageLoader.getInstance();
    // The flag image only caches and has no placeholder; bind hides the flag view entirely when
    // there is no flag URL.
    plainOptions =
        new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    this.container = container;
    initViews();
    // Tagging the row with its holder lets code that only has the View get back to this object.
    itemView.setTag(this);
  }

  private void initViews() {
    // attachToRoot is false, so the container only supplies layout params here; the row is added
    // to it later in clear().
    itemView = inflater.inflate(R.layout.latest_gable_item, container, false);

    icon = (ImageView) itemView.findViewById(R.id.icon);
    titleView = (TextView) itemView.findViewById(R.id.title);
    periodIdView = (TextView) itemView.findViewById(R.id.periodId);
    
    announcingLayout = (ViewGroup) itemView.findViewById(R.id.anouncingLayout);
    leftTimeView = (CountDownTextView) itemView.findViewById(R.id.leftTime);
    
    announcedLayout = (ViewGroup) itemView.findViewById(R.id.anouncedLayout);
    winnerView = (TextView) itemView.findViewById(R.id.winner);
    announcedDateView = (TextView) itemView.findViewById(R.id.anouncedData);
    countView = (TextView) itemView.findViewById(R.id.count);
    luckyNumberView = (TextView) itemView.findViewById(R.id.luckyNumber);
    flagView = (ImageView) itemView.findViewById(R.id.flagView);
    
    queryingLayout = (ViewGroup) itemView.findViewById(R.id.queryingLayout);
    queryingTextView = (TextView) itemView.findViewById(R.id.queryingTextView);
    
    exceptionLayout = (ViewGroup) itemView.findViewById(R.id.exceptionLayout);
    exceptionTitleView = (TextView) itemView.findViewById(R.id.exceptionTitleTextView);
    exceptionContentView = (TextView) itemView.findViewById(R.id.exceptionContentTextView);

    itemView.setOnClickListener(new GableItemClickListener(this));
    
  }

  @Override
  public void bind(GambleBean item) {
    // Unhooks the previously bound bean so it stops calling back into this holder once the row is
    // reused. The new item must be non-null because its fields are written right away.
    if(this.item != null) {
      this.item.countDownListener = null;
    }
    this.item = item;
    this.item.countDownListener = this;
    // The request size comes from the layout params, i.e. the size declared in the layout rather
    // than a measured size.
    final int iconWidth = icon.getLayoutParams().width;
    final int iconHeight = icon.getLayoutParams().height;
    imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, iconWidth, iconHeight, item.thumbnail),
        icon,
        displayOptions);

    if(!TextUtils.isEmpty(item.flagImage)) {
      flagView.setVisibility(View.VISIBLE);
      final int width = flagView.getLayoutParams().width;
      final int height = flagView.getLayoutParams().height;
      imageLoader.displayImage(ImageUrlUtil.buildImageUrl(0, width, height, item.flagImage),
          flagView,
          plainOptions);
    }else {
      flagView.setVisibility(View.GONE);
    }

    titleView.setText(item.title);
    periodIdView.setText(item.periodCode);
   
    updateState();
  }

  public void updateState() {
    // Every panel is hidden first so a status change never leaves a stale panel showing; a status
    // outside 1 to 4 leaves the row with none visible.
    announcingLayout.setVisibility(View.GONE);
    announcedLayout.setVisibility(View.GONE);
    queryingLayout.setVisibility(View.GONE);
    exceptionLayout.setVisibility(View.GONE);
    
    switch (item.refreshStatus()) {
      case 1:
        announcingLayout.setVisibility(View.VISIBLE);
        // Status 1 gives the bean this row's countdown view, which counts toward item.deadline.
        item.countDownView = leftTimeView;
        leftTimeView.setEndTimeMillis(item.deadline);
        break;
      case 2:
        announcedLayout.setVisibility(View.VISIBLE);
        winnerView.setText(item.winningUser);
        // The lottery time is shown relative to now rather than as an absolute date.
        announcedDateView.setText(TimeFormatUtil.formatRelativeTime(item.lotteryTime));
        countView.setText(String.valueOf(item.winningBuyCount));
        luckyNumberView.setText(item.winningNumber);
        break;
      case 3:
        queryingLayout.setVisibility(View.VISIBLE);
        break;
      case 4:
        exceptionLayout.setVisibility(View.VISIBLE);
        exceptionTitleView.setText(item.errorTitle);
        exceptionContentView.setText(item.errorDesc);
        break;
      default:
        break;
    }
  }

  /** Called by LatestFragment once the deadline has passed and the status is set to 3. */
  public void onCountDownEnd() {
    updateState();
  }

  public View getView() {
    return itemView;
  }

  /**
   * The flag only pauses or resumes the bound item; bind must have run first, or item is null.
   */
  public void setSelected(boolean paused) {
    item.setPaused(paused);
  }

  public void setVisibility(int visibility) {
    itemView.setVisibility(visibility);
  }

  @Override
  public void clear() {
    // Adds the row to the container it was inflated against, since initViews inflated it
    // unattached.
    container.addView(itemView);
  }
}
