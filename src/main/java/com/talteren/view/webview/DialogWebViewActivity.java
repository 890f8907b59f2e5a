/*
 * Shows a web page in a transparent, dialog-like activity that fades in and out. By default it
 * POSTs a JSON body with phead, an optional add_or_check flag and an optional data string; with
 * POST off, the same values go as GET headers. onCreate reads the intent, creates the timeout
 * runnable, builds the views with a WebAppInterface exposed as Platform, starts the 30-second
 * timeout and loads. The chrome and web view clients receive this activity, and the no-data retry
 * repeats the reset and load.
 */
package com.talteren.view.webview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseActivity;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWebViewActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DialogWebViewActivity" ;
	
	/**使用post方式请求数据*/
	public static final String KEY_USE_POST = "key_use_post";
    /**是否携带请求header的标志*/
	public static final String KEY_WITH_HEAD = "key_with_head";
	private final boolean withExtraHead = true;
	
	/** intent key，加载的网页url*/
	public static final String KEY_URL = "key_url";
	/** 是否在请求中附带add_or_check参数*/
	public static final String KEY_ISADDPOINT = "key_isaddpoint";
	/** intent key，请求的额外数据*/
	public static final String KEY_DATA = "key_data";
	/** 访问超时时间*/
	private final long timeoutMillis = 30 * 1000;
	
	/** webview用于加载网页内容 */
	private WebView webView;
	private CarNoDataView noDataView;
	private ProgressBar progressBar;
	private ImageView closeButton;
	View rootLayout;
	private WebAppInterface webAppInterface;
	Runnable timeoutRunnable;
	/**
	 * postParams is a field, so a retry puts the same keys again. JSONObject.put replaces existing
	 * values, so keys do not pile up across loads.
	 */
	private JSONObject postParams = new JSONObject();
	private boolean addPoint;
	/**是否使用post请求数据*/
	private boolean usePost = true;
	/**是否携带请求header的标志*/
	private boolean withHead = true;
	/**请求的额外数据*/
	private String extraData = null;
	/**
	 * This handler is created with the main thread's looper during construction, and it only runs
	 * the timeout runnable.
	 */
	Handler handler = new Handler();
	boolean loadError = false;
	boolean timedOut = false;
	/** 加载的页面地址 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sets the fade animation for opening; finish sets the same pair for closing.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		setContentView(R.layout.dialog_webview_layout);
		initIntentProperties();
		initTimeoutStrategy();
		initViews();
		// Unlike ContentWebViewActivity, the first load's reset and timeout scheduling live here
		// in onCreate, and the retry branch of onClick repeats them, so the two must stay in step.
		loadError = false;
		showProgressBar();
		hideWebView();
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		loadContent();
	}
	
	private void initIntentProperties() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(KEY_URL);
			addPoint = intent.getBooleanExtra(KEY_ISADDPOINT, false);
			// POST is the default here, unlike ContentWebViewActivity.
			usePost = intent.getBooleanExtra(KEY_USE_POST, true);
			withHead = intent.getBooleanExtra(KEY_WITH_HEAD, true);
			extraData = intent.getStringExtra(KEY_DATA);
		}
	}
	
	private void initViews() {
		rootLayout = findViewById(R.id.dialog_webview_layout);
		// The root background alpha is set to 0, and so is the web view's after its colour is made
		// transparent, so neither paints an opaque background.
		rootLayout.getBackground().setAlpha(0);
		
		rootLayout.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.dialog_webview_close_bt);
		closeButton.setOnClickListener(this);
		noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
		noDataView.setActionListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.dialog_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		webAppInterface = new WebAppInterface(this);
		webAppInterface.setWebView(webView);
		// Pages reach the interface under the JavaScript name Platform. It is added before the
		// first load so the first page can see it.
		webView.addJavascriptInterface(webAppInterface, "Platform");
		WebViewInterfaceUtils.setFullFunctionForWebView(getApplicationContext(), webView);
		webView.setWebChromeClient(new DialogChromeClient(this));
		webView.setWebViewClient(new DialogWebViewClient(this));
	}
	
	
	private void loadContent() {
		// With POST, phead is put as the common params object itself; with GET, it is sent as that
		// object's string form in a header.
		if(usePost) {
			try {
				if(withHead) {
					postParams.put("phead", BaseApi.getCommonParams());
				}
				if (addPoint) {
					postParams.put("add_or_check", "1");
				}
				if(extraData != null && !TextUtils.isEmpty(extraData)) {
					postParams.put("data", extraData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WebViewInterfaceUtils.postUrlData(webView, url, postParams);
		} else {
			HashMap<String, String> map = new HashMap<String,String>();
			if(withHead) {
				map.put("phead", BaseApi.getCommonParams().toString());
			}
			if (extraData != null && !TextUtils.isEmpty(extraData)) {
				map.put("data", extraData);
			}
			// With withHead off and no extra data, the map is empty and the URL loads without
			// extra headers.
			if(map.isEmpty()) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url, map);
			}
		}
	}
	
	private void initTimeoutStrategy() {
		timeoutRunnable = new DialogTimeoutRunnable(this);
	}
	
	final void showWebView() {
		if (webView != null) {
			if (webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
			}
		}
	}
	/** 隐藏webview*/
	final void hideWebView() {
		if (webView != null) {
			if (webView.getVisibility() != View.INVISIBLE) {
				webView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void showProgressBar() {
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

	final void hideNoDataView() {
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
	
	private void destroyWebView() {
		if(webView != null) {
			WebViewInterfaceUtils.destroyWebView(webView);
			webView = null;
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		// The web view is destroyed as soon as the window detaches; onDestroy then finds the field
		// null and skips a second destroy.
		destroyWebView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyWebView();
		if(webAppInterface != null) {
			webAppInterface.destroy();
			webAppInterface = null;
		}
		webView = null;
		
		if(progressBar != null) {
			progressBar.clearAnimation();
			progressBar = null;
		}
		if(noDataView != null) {
			noDataView.setActionListener(null);
			noDataView = null;
		}
		if(handler != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		timeoutRunnable = null;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_webview_close_bt:
			finish();
			break;
		// The no-data action button leads here. It repeats the reset from onCreate: both flags are
		// cleared, the progress bar is shown over the hidden web view, and the 30-second timeout
		// is rescheduled before loading again. Nothing happens once the web view or interface is
		// released.
		case R.id.comp_no_data_action:
			if(webView == null) {
				return;
			}
			if(webAppInterface == null) {
				return;
			}

			loadError = false;
			timedOut = false;
			showProgressBar();
			hideNoDataView();
			hideWebView();
			if(handler != null && timeoutRunnable != null) {
				handler.removeCallbacks(timeoutRunnable);
				handler.postDelayed(timeoutRunnable, timeoutMillis);
			}
			
			loadContent();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applying the transition after super.finish makes closing use the same fade as opening.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
}
