/*
 * Supplies a custom, always vertical pull-to-refresh header for the library's LoadingLayout. It
 * shows a static icon that scales with the pull distance, swaps it for a frame animation while
 * refreshing, and restores it on reset. The library calls the *Impl hooks as the pull state
 * changes, and each hook sets the header text to match.
 */
package com.talteren.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.R;

public class GableLoadingLayout extends com.handmark.pulltorefresh.library.internal.LoadingLayout {
  private final boolean rotateEnabled = false;
  private final String tag = "GableLoadingLayout";

  private AnimationDrawable loadingAnimation;
  private Drawable pullIcon;
  private Matrix iconMatrix;
  private TextView headerText;

  public GableLoadingLayout(Context context, PullToRefreshBase.Mode mode,
      TypedArray attrs) {
    // Orientation is fixed to VERTICAL whatever mode is passed in.
    super(context, mode, PullToRefreshBase.Orientation.VERTICAL, attrs);
    Resources res = getResources();
    loadingAnimation =
        (AnimationDrawable) res
            .getDrawable(R.drawable.progressbar_layer_for_loading_layout);
    pullIcon = res.getDrawable(R.drawable.progressbar_loading_icon);
    headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
    mHeaderImage.setImageDrawable(pullIcon);
    mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
    iconMatrix = new Matrix();
    mHeaderImage.setImageMatrix(iconMatrix);
    headerText.setText(R.string.pull_refresh_loading_pulling);
    FrameLayout flInner = (FrameLayout) findViewById(R.id.fl_inner);
    // Top and bottom padding are zeroed and horizontal padding is kept; the second child is hidden
    // only if it exists.
    flInner.setPadding(flInner.getPaddingLeft(), 0, flInner.getPaddingRight(), 0);
    if (flInner.getChildCount() >= 2) {
      flInner.getChildAt(1).setVisibility(View.GONE);
    }
    // Passes the constant false with this tag to Logger.setEnabled.
    Logger.setEnabled(rotateEnabled, tag);
  }

  @Override
  protected int getDefaultDrawableResId() {
    return R.drawable.pulltorefresh_default_ptr_rotate;
  }

  @Override
  protected void onLoadingDrawableSet(Drawable drawable) {
  }

  @Override
  protected void onPullImpl(float scaleOfLayout) {
    Logger.debug(tag, "onPullImpl ==== scaleOfLayout:" + scaleOfLayout);
    // Clamped so the icon never grows past its natural size once the pull goes beyond the header
    // height.
    if (scaleOfLayout > 1.0f)
      scaleOfLayout = 1.0f;

    // The pivot is the horizontal center of the bottom edge. For example, a 40x40 view at scale
    // 0.5 pivots at (20, 40) and draws a 20x20 icon resting on the bottom middle.
    iconMatrix.setScale(scaleOfLayout, scaleOfLayout, mHeaderImage.getWidth() / 2,
        mHeaderImage.getHeight());
    mHeaderImage.setImageMatrix(iconMatrix);

  }

  @Override
  protected void pullToRefreshImpl() {
    Logger.debug(tag, "pullToRefreshImpl ==== ");
    headerText.setText(R.string.pull_refresh_loading_pulling);
  }

  @Override
  protected void refreshingImpl() {
    Logger.debug(tag, "refreshingImpl ==== ");
    if ((mHeaderImage != null) && (loadingAnimation != null)) {
      mHeaderImage.setImageDrawable(loadingAnimation);
      loadingAnimation.start();
      headerText.setText(R.string.pull_refresh_loading_load);
    }
  }

  @Override
  protected void releaseToRefreshImpl() {
    Logger.debug(tag, "releaseToRefreshImpl ==== ");
    if (headerText != null) {
      headerText.setText(R.string.pull_refresh_loading_release_to_load);
    }

  }

  @Override
  protected void resetImpl() {
    Logger.debug(tag, "resetImpl ==== ");
    if ((mHeaderImage != null) && (loadingAnimation != null)) {
      // The animation is stopped before the static icon is swapped back, so it is not left running
      // on a drawable that is no longer shown.
      loadingAnimation.stop();
      mHeaderImage.setImageDrawable(pullIcon);
      headerText.setText(R.string.pull_refresh_loading_pulling);
    }

  }

}
