/*
 * Shows a push message as a dialog-style popup whose layout is chosen by the FloatWinParamsInfo
 * from the intent. Type 1 fills a native panel with a title, an image, the content and an optional
 * button, and type 2 loads HTML into a WebView. The package helpers WebProgressClient,
 * TimeoutRunnable and RetryClickListener share this activity's package-private fields: they read
 * and write loadFailed and timedOut and call the show/hide methods to switch between the progress
 * bar, the WebView and the no-data view. Each web load arms a 30-second timeout on handler, and
 * the progress client cancels it at 100 percent. onDestroy tears down the WebView, the JS bridge
 * and any pending timeout.
 */
package com.talteren.onepunch.push.floatwind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.push.data.FloatWinParamsInfo;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

/**
 * 消息通知popup Activity，有普通和H5两种
 */
public class MessageFloatActivity extends BaseDialogActivity {

    // 弹窗参数
    FloatWinParamsInfo windowParams;

    private ViewGroup shareContainer;
    private View closeButton;
    private View.OnClickListener shareClickListener;

    private View nativeContainer;
    private TextView titleView;
    private ImageView imageView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView priceView;
    private TextView extraView;
    private TextView buttonView;
    private DisplayImageOptions displayOptions;

    private ViewGroup webContainer;
    WebView webView;
    private WebAppInterface jsInterface;
    private CarProgressbar progressBar;
    private CarNoDataView noDataView;

    /**
     * Created only in the type 2 branch, so it is null for type 1 popups and after onDestroy;
     * RetryClickListener and WebProgressClient check this before touching the handler.
     */
    Runnable timeoutRunnable;
    /**
     * Delay before a web load is declared failed: 1000 * 30 = 30000 ms, the same value that
     * RetryClickListener posts as a literal.
     */
    private final long timeoutMillis = 1000 * 30; // 30秒
    /**
     * Created with the activity, so the timeout runs on the main thread; onDestroy sets it to
     * null, which is why the helper classes null-check it.
     */
    Handler handler = new Handler();
    // WebView是否加载数据失败过
    boolean loadFailed = false;
    /**
     * Set by TimeoutRunnable and cleared by the next 100 percent progress callback, so a page that
     * finishes after the timeout does not replace the no-data view.
     */
    boolean timedOut = false; // 内容加载是否超时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_float_activity_layout);
        // Built before initViews because the type 1 branch passes these options to the image
        // loader; the default icon covers loading, a failed load and an empty URI.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.gable_item_default_icon).showImageForEmptyUri(R.drawable.gable_item_default_icon).showImageOnLoading(R.drawable.gable_item_default_icon).cacheInMemory(true)
                .cacheOnDisk(true).build();
        // Must run before initViews, which branches on windowParams; if the intent or its extra is
        // missing, windowParams stays null and only the close button is wired.
        readIntentParams();
        initViews();
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            windowParams = intent.getParcelableExtra("key_floatwinparams_info");
        }
    }

    /**
     * The close button is wired for every popup; everything else depends on the type, and any type
     * other than 1 or 2 leaves both containers at their layout visibility.
     */
    private void initViews() {
        nativeContainer = findViewById(R.id.nativeScrollView);
        webContainer = (ViewGroup) findViewById(R.id.webContainer);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CloseClickListener(this));
        if (null != windowParams) {
            final int type = windowParams.getType();
            if (type == 1) { // 普通文本图片
                nativeContainer.setVisibility(View.VISIBLE);
                webContainer.setVisibility(View.GONE);
                final String bgColor = windowParams.getBackgroundColor();
                // A null or whitespace-only colour falls back to white; any other string goes to
                // Color.parseColor, which throws IllegalArgumentException if it cannot parse the
                // value.
                if (bgColor == null || TextUtils.isEmpty(bgColor.trim())) {
                    nativeContainer.setBackgroundColor(Color.WHITE);
                } else {
                    nativeContainer.setBackgroundColor(Color.parseColor(bgColor));
                }
                titleView = (TextView) findViewById(R.id.title);
                titleView.setText(windowParams.getTitle());
                imageView = (ImageView) findViewById(R.id.image);
                ImageLoader.getInstance().displayImage(windowParams.getImageUrl(), imageView, displayOptions);
                contentView = (TextView) findViewById(R.id.content);
                contentView.setText(windowParams.getContent());
                buttonView = (TextView) findViewById(R.id.button);
                final String text = windowParams.getButtonText();
                // Blank or missing button text hides the button. The click listener is still
                // attached below, so whenever the button is visible it opens the intent URI.
                if (text == null || TextUtils.isEmpty(text.trim())) {
                    buttonView.setVisibility(View.GONE);
                } else {
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setText(text);
                }
                buttonView.setOnClickListener(new OpenLinkClickListener(this));
            } else if (type == 2) { // H5
                nativeContainer.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                shareContainer = (ViewGroup) findViewById(R.id.shareContainer);
                if (windowParams.isShowShare()) {
                    shareContainer.setVisibility(View.VISIBLE);
                    initShareButton();
                } else {
                    shareContainer.setVisibility(View.GONE);
                }
                noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
                noDataView.setActionListener(new RetryClickListener(this));
                progressBar = (CarProgressbar) findViewById(R.id.progressbar);
                webView = (WebView) findViewById(R.id.webView);
                jsInterface = new WebAppInterface(this);
                jsInterface.setWebView(webView);
                // Exposes jsInterface to page scripts under the global name Platform; onDestroy
                // destroys the same object.
                webView.addJavascriptInterface(jsInterface, "Platform");
                WebViewInterfaceUtils.setFullFunctionForWebView(getApplicationContext(), webView);
                webView.setVisibility(View.VISIBLE);

                // The chrome client tracks progress and completion, and PageWebViewClient also
                // receives this activity.
                webView.setWebChromeClient(new WebProgressClient(this));
                webView.setWebViewClient(new PageWebViewClient(this));

                // Resets the state before loading: the progress bar is shown, the WebView is made
                // invisible and the no-data view is gone, so that only the spinner is visible.
                loadFailed = false;
                showProgress();
                hideWebView();
                hideNoData();
                // Creates a fresh runnable, removes any pending one, then posts it; if no 100
                // percent progress arrives within 30 s, the no-data view replaces the spinner.
                initTimeoutTask();
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
                String data = windowParams.getHtmlContent();
                // Inline HTML wins over the URL; getHtmlUrl is loaded only when htmlContent is
                // null or blank. RetryClickListener repeats this choice, so keep the two in step.
                if (null == data || TextUtils.isEmpty(data.trim())) {
                    webView.loadUrl(windowParams.getHtmlUrl());
                } else {
                    webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
                }
            }
        }
    }

    private void initShareButton() {
        shareClickListener = new ShareClickListener(this);
    }


    private void initTimeoutTask() {
        timeoutRunnable = new TimeoutRunnable(this);
    }

    /**
     * Each show/hide helper does nothing when its view was never bound (type 1 popups) or was
     * cleared in onDestroy, and it calls setVisibility only when the state actually changes.
     */
    final void showWebView() {
        if (webView != null) {
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideWebView() {
        if (webView != null) {
            // Uses INVISIBLE rather than GONE so the WebView keeps its layout space while the
            // spinner or the error view is showing.
            if (webView.getVisibility() != View.INVISIBLE) {
                webView.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void showProgress() {
        if (progressBar != null) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideProgress() {
        if (progressBar != null) {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    final void showNoData() {
        if (noDataView != null) {
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideNoData() {
        if (noDataView != null) {
            if (noDataView.getVisibility() != View.GONE) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is set to null after it is released, so the helper methods and listeners that
        // run later see null and skip their work.
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.destroy();
            jsInterface = null;
        }
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar = null;
        }
        if (noDataView != null) {
            noDataView.setActionListener(null);
            noDataView = null;
        }
        // Pending callbacks are removed before timeoutRunnable is set to null, so a queued timeout
        // cannot run against the destroyed views.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;
    }
}
