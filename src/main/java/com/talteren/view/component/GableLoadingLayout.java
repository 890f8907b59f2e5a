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

import com.common.lib.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.R;

/**
 * Pull-to-refresh header that scales a static icon while pulling and swaps to a frame animation
 * while refreshing.
 */
public class GableLoadingLayout extends com.handmark.pulltorefresh.library.b.d {
  private final boolean rotateEnabled = false;
  private final String tag = "GableLoadingLayout";

  private AnimationDrawable loadingAnimation;
  private Drawable pullIcon;
  private Matrix iconMatrix;

  public GableLoadingLayout(Context context, PullToRefreshBase.Mode mode,
      TypedArray attrs) {
    super(context, mode, PullToRefreshBase.Orientation.VERTICAL, attrs);
    Resources res = getResources();
    loadingAnimation =
        (AnimationDrawable) res
            .getDrawable(R.drawable.progressbar_layer_for_loading_layout);
    pullIcon = res.getDrawable(R.drawable.progressbar_loading_icon);
    d_3.setImageDrawable(pullIcon);
    // MATRIX scale type is required so the scale set while pulling takes effect.
    d_3.setScaleType(ImageView.ScaleType.MATRIX);
    iconMatrix = new Matrix();
    d_3.setImageMatrix(iconMatrix);
    f_3.setText(R.string.pull_refresh_loading_pulling);
    FrameLayout flInner = (FrameLayout) findViewById(R.id.fl_inner);
    // Remove the vertical padding so the header height follows its content only.
    flInner.setPadding(flInner.getPaddingLeft(), 0, flInner.getPaddingRight(), 0);
    // Hide the second child of the inner frame when it exists. Layouts with fewer children are
    // left as is.
    if (flInner.getChildCount() >= 2) {
      flInner.getChildAt(1).setVisibility(View.GONE);
    }
    // Debug logging for this tag stays off because rotateEnabled is a constant false.
    Logger.setLogEnabled(rotateEnabled, tag);
  }

  @Override
  protected int e() {
    return R.drawable.pulltorefresh_default_ptr_rotate;
  }

  @Override
  protected void b(Drawable drawable) {
  }

  @Override
  protected void a(float scaleOfLayout) {
    Logger.debug(tag, "onPullImpl ==== scaleOfLayout:" + scaleOfLayout);
    // Cap the scale at full size, so overpulling never enlarges the icon beyond 1.0.
    if (scaleOfLayout > 1.0f)
      scaleOfLayout = 1.0f;

    // The pivot is at bottom-centre, so the icon grows upward from its base. For example, a 40x40
    // view uses pivot (20, 40).
    iconMatrix.setScale(scaleOfLayout, scaleOfLayout, d_3.getWidth() / 2,
        d_3.getHeight());
    d_3.setImageMatrix(iconMatrix);

  }

  @Override
  protected void a() {
    Logger.debug(tag, "pullToRefreshImpl ==== ");
    f_3.setText(R.string.pull_refresh_loading_pulling);
  }

  @Override
  protected void b() {
    Logger.debug(tag, "refreshingImpl ==== ");
    if ((d_3 != null) && (loadingAnimation != null)) {
      d_3.setImageDrawable(loadingAnimation);
      loadingAnimation.start();
      f_3.setText(R.string.pull_refresh_loading_load);
    }
  }

  @Override
  protected void c() {
    Logger.debug(tag, "releaseToRefreshImpl ==== ");
    if (f_3 != null) {
      f_3.setText(R.string.pull_refresh_loading_release_to_load);
    }

  }

  @Override
  protected void d() {
    Logger.debug(tag, "resetImpl ==== ");
    // Stop the animation before restoring the static icon, so the next pull scales pullIcon rather
    // than the animation.
    if ((d_3 != null) && (loadingAnimation != null)) {
      loadingAnimation.stop();
      d_3.setImageDrawable(pullIcon);
      f_3.setText(R.string.pull_refresh_loading_pulling);
    }

  }

}
