/*
 * Launch ad layer driven by LaunchController and a main-looper LaunchHandler. onFinishInflate
 * wires the ad and skip clicks and registers the handler for keys 81001 and 81002. refresh asks
 * the controller for the cached ad and posts a timeout, showAd loads the image, and startCountdown
 * and onIntervalTick count down once a second. Every way out goes through dismiss, which runs only
 * once per refresh, clears pending work and fades the layer out to the dismiss listener.
 */
package com.talteren.view.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.bean.AdInfo;

/**
 * The launch layer: shows the cached launch ad of LaunchController with a skip countdown, or goes
 * away at once when there is none. Its end is reported through the dismiss listener.
 */
public class LaunchContainer extends FrameLayout {

  /** How long the layer waits for an ad and its image before it goes away. */
  private static final long LOAD_TIMEOUT_MILLIS = 3000;

  AdInfo adInfo;

  int countdown;

  View contentView;

  private ImageView adImage;

  private TextView skipView;

  private Handler handler;

  private boolean dismissed;

  private Animator.AnimatorListener dismissListener;

  public LaunchContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    contentView = findViewById(R.id.launch_content);
    adImage = (ImageView) findViewById(R.id.launch_image);
    skipView = (TextView) findViewById(R.id.launch_skip);
    adImage.setOnClickListener(new AdClickListener(this));
    skipView.setOnClickListener(new LaunchClickListener(this));
    handler = new LaunchHandler(this, Looper.getMainLooper());
    LaunchController controller = LaunchController.getInstance(getContext());
    // The handler stays registered until the view detaches from the window.
    controller.registerForKey(81001, handler);
    controller.registerForKey(81002, handler);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pending timeout and tick messages are dropped, so none of them runs after the layer has left
    // the window.
    handler.removeCallbacksAndMessages(null);
    LaunchController.getInstance(getContext()).unregister(handler);
  }

  /** Gets the fade-out that runs when the layer goes away. */
  public void setDismissListener(Animator.AnimatorListener listener) {
    dismissListener = listener;
  }

  /** Loads the cached launch ad again and shows the layer from its start. */
  public void refresh() {
    dismissed = false;
    // Alpha goes back to 1 because an earlier dismiss faded it to 0.
    setAlpha(1f);
    contentView.setVisibility(View.INVISIBLE);
    handler.removeCallbacksAndMessages(null);
    // Posted after the old messages are cleared, so only one timeout is pending.
    handler.postDelayed(new LaunchRunnable(this), LOAD_TIMEOUT_MILLIS);
    LaunchController.getInstance(getContext()).loadCachedLaunchData();
  }

  void showAd() {
    if (dismissed || adInfo == null) {
      return;
    }
    ImageLoader.getInstance().displayImage(adInfo.getImgUrl(), adImage, new LaunchImageListener(this));
  }

  void onAdFailed() {
    dismiss();
  }

  void startCountdown() {
    if (dismissed) {
      return;
    }
    // the ad is on screen: its countdown replaces the load timeout
    handler.removeCallbacksAndMessages(null);
    // With countdown 3, this shows 4. Ticks one second apart then show 3, 2 and 1, and the tick
    // that finds 0 dismisses the layer, so the number shown is the seconds left.
    skipView.setText(getContext().getString(R.string.launch_skip, countdown + 1));
    handler.sendEmptyMessageDelayed(81003, 1000);
  }

  void onIntervalTick() {
    if (dismissed) {
      return;
    }
    // A countdown already at 0 or below ends the layer on the first tick.
    if (countdown <= 0) {
      dismiss();
      return;
    }
    skipView.setText(getContext().getString(R.string.launch_skip, countdown));
    countdown--;
    handler.sendEmptyMessageDelayed(81003, 1000);
  }

  /** The skip button. */
  void handleClick() {
    dismiss();
  }

  void dismiss() {
    if (dismissed) {
      return;
    }
    // The flag makes later calls, whether from skip, a tick or a failed ad, return at once, so the
    // fade and the listener run only once per refresh.
    dismissed = true;
    handler.removeCallbacksAndMessages(null);
    // Animates alpha from 1 to 0 over 300 ms without changing visibility. The dismiss listener
    // hears this animator's events.
    ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
    fade.setDuration(300);
    if (dismissListener != null) {
      fade.addListener(dismissListener);
    }
    fade.start();
  }
}
