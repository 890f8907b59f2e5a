/*
 * An Android screen that shows one web page in a pull-to-refresh WebView, configured entirely from
 * intent extras. The page loads either by GET, with an optional phead header, or by POST, with a
 * JSON body that merges common parameters and caller data. Every load resets the state flags,
 * shows the progress bar, hides the web view and schedules a 30 000 ms timeout task. One handler
 * instance is shared by the timeout, the JS bridge and the account, address and message
 * registries. Picked images, cart changes, back presses and lifecycle events reach the page as
 * javascript: calls, and onDestroy unregisters the handler and releases the views.
 */
package com.talteren.view.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.ActivityCallbacks;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.controller.AddressController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.share.ShareManager;
import com.talteren.util.BitmapUtils;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.StarbabaPullToRefreshWebView;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;
import com.talteren.view.webview.util.JsCallFormatter;
import com.talteren.view.webview.util.WebViewHelper;
import com.talteren.view.webview.xwebview.XWebView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页载体Activity
 */
public class ContentWebViewActivity extends BaseDialogActivity implements ActivityCallbacks {

	// ***key定义
	/** intent key，标题 */
	public static final String KEY_TITLE = "key_title";
	/** intent key，加载的网页url*/
	public static final String KEY_URL = "key_url";
	/** intent key，是否阻塞网络图片*/
	public static final String KEY_CAN_BLOCK_NETWORK_IMG = "key_can_block_network_img";
	/** intent key，登录结束后是否重新加载网页内容*/
	public static final String KEY_RELOAD_WHEN_LOGIN = "key_reload_when_login";
	/** intent key, 返回时跳转的uri*/
	public static final String KEY_BACK_LAUNCHPARAMS = "key_back_launchparams";
	/** intent key, 是否拦截返回键*/
	public static final String KEY_TAKEOVER_BACKPRESS = "key_takeover_backpress";
	/** key是否显示title*/
	public static final String KEY_SHOW_TITLE = "key_show_title";
	/** intent key, 是否监听pause和resume*/
	public static final String KEY_CALLBACK_WHEN_RESUME_AND_PAUSE = "key_callback_when_resume_and_pause";
	/** intent key, 注册需要监听的字符串*/
	public static final String KEY_REGISTER_MESSAGE = "key_register_message";
	/** intent key, 是否显示顶部导航栏*/
	public static final String KEY_SHOW_TOOLBAR = "key_show_toolbar";
	
	/** intent key, 是否要携带phead信息*/
	public static final String KEY_WITH_HEAD = "key_with_head";
	/** intent key, 是否使用post方式加载地址*/
	public static final String KEY_USE_POST = "key_use_post";
	/** intent key, 是否注入css*/
	public static final String KEY_INJECT_CSS = "key_inject_css";
	
	/** intent key, 跳转来源*/
	public static final String KEY_FROM = "key_from";
	/** intent key,post请求的数据*/
	public static final String KEY_POST_DATA = "key_post_data";
	
	// ***js方法定义
	/** js方法名，activity返回*/
	public static final String JS_ON_BACK_PRESSED = "javascript:onBackPressed()";
	/** js方法名，页面恢复*/
	public static final String JS_ON_RESUME = "javascript:onResume()";
	/** js方法名，页面暂停*/
	public static final String JS_ON_PAUSE = "javascript:onPause()";
	/** js方法名，处理消息*/
	public static final String JS_HANDLE_MESSAGE = "javascript:handleMessage()";
	
	/** 是否添加额外的头部信息 */
	private final boolean withExtraHead = true;

	/***log tag*/
	private final String logTag = "ContentWebViewActivity";

	/** 重新加载XML的js调用 */
	private final String reloadXmlJs = "javascript:reloadXML()";

	/** 访问超时时间，在这个时间过后，没有返回数据，则显示错误页面 */
	private final long timeoutMillis = 30 * 1000;

	/** title text */
	private TextView webTitleView;

	/** 网页工具栏按钮的Listener */
	private View.OnClickListener navClickListener;

	/** 刷新控件 */
	StarbabaPullToRefreshWebView pullToRefreshWebView;

	/** 主题的Web控件 */
	XWebView webView;

	/** 注入类 */
	private WebAppInterface webAppInterface;

	/** 错误页面 */
	private CarNoDataView noDataView;

	/** 加载进度条 */
	private CarProgressbar progressBar;

	/** 顶部 标题栏*/
	CompActionBar actionBar;

	/** 访问超时后停止loading的 Runnable */
	Runnable timeoutRunnable;

	/** 访问超时的定时 Handler */
	Handler handler;
	
	/** get方式加载时的请求头 */
	private HashMap<String, String> requestHeaders = new HashMap<String, String>();
	
	/** 如果参数里面设置了拦截返回键，此项标志是否通知过内容页*/
	boolean notifiedActive = false;
	
	/** 当前页面是否处于激活状态*/
	boolean pageActive = false;
	
	/** 页面加载完毕的标志*/
	boolean pageLoaded = false;

	/** Set by a load error or a lost network; the next progress 100 then shows the no-data view. */
	boolean loadError = false;

	/** Set by the timeout: the next progress 100 of the timed-out load is ignored. */
	boolean timedOut = false;

	// ****** boolean params
	/** 是否添加额外的头部信息，例如phead */
	private boolean withHead = true;

	/** 是否使用post方式加载网页 */
	private boolean usePost = false;

	/** 请求网页的post数据*/
	private String postData = null;

	/** 是否显示顶部栏,display=true,显示，否则不显示 */
	private boolean showToolbar = false;

	/** 是否阻塞网络图片，true表示阻塞 */
	private boolean blockNetworkImage = true;
	
	/** 是否需要在返回时重新加载内容，主要用于登录结束后的情形 */
	boolean reloadWhenLogin = true;
	
	// ****** string params
	/** 页面标题 */
	private String pageTitle;
	/** 页面加载地址 */
	private String pageUrl;

	/** 返回时执行的uri */
	private String backLaunchParams;
	/** 是否拦截返回键，onbackpressed，业务自行处理返回逻辑 */
	private boolean takeoverBackPress = false;
	
	/**activity的pause和resume是否回调js*/
	private boolean callbackWhenResumeAndPause = false;
	
	/**是否显示TitleBar*/
	boolean showTitle = true;
	
	/** 前端设置要监听的java消息*/
	ArrayList<String> registeredMessages = null;
	
	/** 是否注入css*/
	boolean shouldInjectCss = false;
	
	/** 跳转来源*/
	private String from;
	
	/** intent中空key对应的数据*/
	private String unnamedExtra;
	
	/**
	 * The order of these calls matters. initIntentProperties must run before initHandlers, which
	 * reads registeredMessages. initHandlers must run before initTitleManager, which hands the
	 * handler to the web interface. loadContent returns at once unless initTitleManager has
	 * already set webView and webAppInterface.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_webview_activity_layout);
		Logger.setEnabled(true, logTag);
		initIntentProperties();
		initHandlers();
		initTimeoutStrategy();
		initTitleManager();
		loadContent();
		registerObservers();
	}

	/**
	 * PULL_FROM_START enables pulling down from the top edge and DISABLED turns the gesture off;
	 * setup in initTitleManager starts with it off.
	 */
	void setPullToRefreshEnabled(boolean enabled) {
		if (enabled) {
			pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * 初始化消息处理器
	 */
	private void initHandlers() {
		// This same handler instance is later given to the web interface and used to post the
		// timeout task, so it must exist before initWebViewSettings and loadContent run.
		handler = new ContentWebViewHandler(this);
		AccountController.getInstance().registerHandler(handler);
		AddressController.getInstance().registerHandler(1004, handler);
		// Null, empty and whitespace-only names are skipped. Each other name is registered under
		// JsCallFormatter.stringHash of the untrimmed string, so a name listed twice is registered
		// twice.
		if (registeredMessages != null && !registeredMessages.isEmpty()) {
			WebViewHelper helper = WebViewHelper.getInstance();
			for (String str : registeredMessages) {
				if (str != null && !TextUtils.isEmpty(str.trim())) {
					helper.registerForKey(JsCallFormatter.stringHash(str), handler);
				}
			}
		}
	}

	/**
	 * Each non-empty path is scaled through getJpegBytesScaled with 800 and 480, Base64-encoded,
	 * and stored with its path; the Base64 text goes under the key "md5". For example, paths
	 * ["a.jpg", ""] produce {"selected_images":[{"path":"a.jpg","md5":"..."}],"edit_type":flag},
	 * and that object is passed to the page's imageChoosed.
	 */
	private void handleImageChoosed(int flag, ArrayList<String> selectedPhotos) {
		try {
			long now = System.currentTimeMillis();
			JSONObject jobj = new JSONObject();
			JSONArray jCachePaths = new JSONArray();
			for (String originPath : selectedPhotos) {
				Logger.debug(logTag, "choosed image:" + originPath);
				if (!TextUtils.isEmpty(originPath)) {
					byte[] data = BitmapUtils.getJpegBytesScaled(originPath, 800, 480);
					String encodeStr = Base64.encodeToString(data, Base64.DEFAULT);
					JSONObject jsonPath = new JSONObject();
					jsonPath.put("path", originPath);
					jsonPath.put("md5", encodeStr);
					jCachePaths.put(jsonPath);
				}
			}
			Logger.debug(logTag, "cost tag#encode:" + (System.currentTimeMillis() - now));
			jobj.put("selected_images", jCachePaths);
			jobj.put("edit_type", flag);
			webView.loadUrl("javascript:imageChoosed(" + jobj.toString() + ")");
			Logger.debug(logTag, "cost tag#loadurl:" + (System.currentTimeMillis() - now));
		} catch (JSONException e) {
			Logger.error(logTag, "handleImageChoosed error:" + e.getMessage());
		}
	}
	
	/**
	 * Unlike handleImageChoosed, this adds every path, including empty ones, and it catches any
	 * Exception, not only JSONException.
	 */
	private void handleImageRemoved(int flag, ArrayList<String> removedImages) {
		try {
			JSONObject jobj = new JSONObject();
			JSONArray jCachePaths = new JSONArray();
			for (String originPath : removedImages) {
				Logger.debug(logTag, "remove image:" + originPath); 
				JSONObject jsonPath = new JSONObject();
				jsonPath.put("path", originPath);
				jCachePaths.put(jsonPath);
			}
			jobj.put("removed_images", jCachePaths);
			jobj.put("edit_type", flag);
			webView.loadUrl("javascript:removeChoosedImages(" + jobj.toString() + ")");
		} catch (Exception e) {
			Logger.error(logTag, "handleImageRemoved error:" + e.getMessage());
		}
	}
	
	/**
	 * 初始化界面相关属性
	 */
	private void initIntentProperties() {
		// When an extra is absent, withHead, blockNetworkImage, reloadWhenLogin and showTitle
		// default to true and the other flags default to false. If there is no intent at all,
		// every field keeps its initializer.
		Intent intent = getIntent();
		if (intent != null) {
			pageTitle = intent.getStringExtra(KEY_TITLE);
			pageUrl = intent.getStringExtra(KEY_URL);
			withHead = intent.getBooleanExtra(KEY_WITH_HEAD, true);
			showToolbar = intent.getBooleanExtra(KEY_SHOW_TOOLBAR, false);
			usePost = intent.getBooleanExtra(KEY_USE_POST, false);
			postData = intent.getStringExtra(KEY_POST_DATA);
			blockNetworkImage = intent.getBooleanExtra(KEY_CAN_BLOCK_NETWORK_IMG, true);
			reloadWhenLogin = intent.getBooleanExtra(KEY_RELOAD_WHEN_LOGIN, true);
			backLaunchParams = intent.getStringExtra(KEY_BACK_LAUNCHPARAMS);
			takeoverBackPress = intent.getBooleanExtra(KEY_TAKEOVER_BACKPRESS, false);
			callbackWhenResumeAndPause = intent.getBooleanExtra(KEY_CALLBACK_WHEN_RESUME_AND_PAUSE, false);
			showTitle = intent.getBooleanExtra(KEY_SHOW_TITLE, true);
			registeredMessages = intent.getStringArrayListExtra(KEY_REGISTER_MESSAGE);
			shouldInjectCss = intent.getBooleanExtra(KEY_INJECT_CSS, false);
			from = intent.getStringExtra(KEY_FROM);
			// This reads the extra stored under the empty-string key.
			unnamedExtra = intent.getStringExtra("");
		}
	}


	/**
	 * 初始化控件
	 */
	private void initTitleManager() {
		/* ******************* 顶部栏 ********************* */
		actionBar = (CompActionBar) findViewById(R.id.list_titlebar);
		// actionBar must be assigned on the line above before this call, because setActionBarTitle
		// dereferences it without a null check.
		setActionBarTitle(pageTitle);
		actionBar.setBackVisibility(View.VISIBLE);
		actionBar.setBackClickListener(new BackClickListener(this));

		/* ******************* 网页浏览 ********************* */
		initListeners();
		/*****************网页浏览工具栏*****************/
		webGuideBar = findViewById(R.id.webview_guide_bar);
		webTitleView = (TextView) findViewById(R.id.outter_webview_title);
		webTitleView.setText(pageTitle);
		webBackButton = (ImageView) findViewById(R.id.outter_webview_back_bt);
		webBackButton.setOnClickListener(navClickListener);
		webCloseButton = (ImageView) findViewById(R.id.outter_webview_close_bt);
		webCloseButton.setOnClickListener(navClickListener);
		
		// The web guide bar and the action bar are used as alternatives here: one is shown and the
		// other is hidden.
		if(showToolbar) {
			webGuideBar.setVisibility(View.VISIBLE);
			hideActionBar();
		} else {
			showActionBar();
			webGuideBar.setVisibility(View.GONE);
		}

		/* ******************* 无数据错误页面 ********************* */
		noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
		noDataView.setActionListener(new RetryClickListener(this));

		/* ******************* 进度条 ********************* */
		progressBar = (CarProgressbar) findViewById(R.id.progressbar);
		// pullToRefreshWebView must be assigned before initWebViewSettings, which takes webView
		// from its refreshable view.
		pullToRefreshWebView = (StarbabaPullToRefreshWebView) findViewById(R.id.webView);
		setPullToRefreshEnabled(false);
		initWebViewSettings();
	}

	public void setActionBarTitle(String title) {
		actionBar.setTitle(title);
	}
	
	/**
	 * A null item list still produces {"shopping_items":[]}, and each item is converted with
	 * JsonInjectUtils. Any exception is printed and nothing is sent to the page.
	 */
	public void notifyShoppingListChanged() {
		ArrayList<GambleBean> items = ShoppingCartManager.getInstance(this).getItems();
		JSONObject json = new JSONObject();
		try {
			JSONArray jarray = new JSONArray();
			if(items != null) {
				for(GambleBean bean : items) {
					jarray.put(JsonInjectUtils.toJsonObject(bean));
				}
			}
			json.put("shopping_items", jarray);
			webView.loadUrl("javascript:shoppingListChanged(" + json.toString() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化webview相关参数，包括监听器
	 */
	private void initWebViewSettings() {
		// webView is not a separate layout view; it is the refreshable child of the
		// pull-to-refresh wrapper.
		webView = pullToRefreshWebView.getRefreshableView();
		webView.setBlockNetworkImage(blockNetworkImage);
		webAppInterface = webView.getWebAppInterface();
		webAppInterface.setContainer(this);
		// handler must already have been created by initHandlers, otherwise the interface receives
		// null.
		webAppInterface.setCallBackHandler(handler);
		webView.setListener(new ContentProgressListener(this));
		pullToRefreshWebView.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * 初始化页面超时的策略，包括 对应的任务以及处理的Hander
	 */
	private void initTimeoutStrategy() {
		// The task is only created here. loadContent schedules it and onDestroy cancels it.
		timeoutRunnable = new ContentTimeoutRunnable(this);
	}

	/**
	 * These three views are assigned in initTitleManager and stay null until then.
	 */
	private ImageView webCloseButton;
	private ImageView webBackButton;
	private View webGuideBar;

	/**
	 * 根据网页能否后退，显示或隐藏关闭按钮
	 */
	final void updateCloseButtonVisibility() {
		// The close button is shown only while the page has history to go back to; with an empty
		// history, back leaves the screen.
		if (webView != null) {
			if (webView.canGoBack()) {
				// 关闭按钮可见
				webCloseButton.setVisibility(View.VISIBLE);
			} else {
				webCloseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载网页
	 */
	final void loadContent() {
		// Both guards cover calls made before initTitleManager has run, or after onDestroy has
		// cleared these fields.
		if (webView == null) {
			return;
		}
		if(webAppInterface == null) {
			return; 
		}
		// These flags are cleared so that state left from a previous load or a timed-out load
		// cannot affect this one.
		pageLoaded = false;
		notifiedActive = false;
		timedOut = false;
		loadError = false;
		showLoading();
		hideNoDataView();
		showActionBar();
		hideWebView();
		// Removing the task before posting it keeps at most one timeout pending. Each retry
		// therefore restarts the full 30 000 ms countdown instead of adding a second one.
		if (handler != null && timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable, timeoutMillis);
		}
		// The POST body starts with phead, when enabled, and then copies every key from postData.
		// A key named "phead" in postData overwrites the common one. If postData is null or is not
		// a JSON object, the exception is printed and the body is still posted with only phead, or
		// empty.
		if (usePost) {
			JSONObject jData = new JSONObject();
			try {
				if (withHead) {
					jData.put("phead", BaseApi.getCommonParams());
				}
				JSONObject jPostData = new JSONObject(postData);
				Iterator<String> ite = jPostData.keys();
				while(ite.hasNext()) {
					String key = ite.next();
					jData.put(key, jPostData.get(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebViewInterfaceUtils.postUrlData(webView, pageUrl, jData);
		} else {
			// The headers are rebuilt on every load. With withHead false the map stays empty, and
			// the URL is loaded without extra headers.
			requestHeaders.clear();
			if (withHead) {
				requestHeaders.put("phead", webAppInterface.getPheadJsonString());
			}
			if (requestHeaders.isEmpty()) {
				webView.loadUrl(pageUrl);
			} else {
				webView.loadUrl(pageUrl, requestHeaders);
			}
		}
	}

	/**
	 * 初始化观察者回调
	 */
	private void registerObservers() {
		if(!TextUtils.isEmpty(from)) {
		
		}
		
	}

	/**
	 * 注册监听器
	 */
	private void initListeners() {
		// ******************* web控制栏 *********************
		navClickListener = new NavClickListener(this);
	}

	/**
	 * A null or blank value is ignored. Otherwise the URI is dispatched just before the activity
	 * finishes on back.
	 */
	private void handleBackLaunchParams() {
		if (backLaunchParams != null && !TextUtils.isEmpty(backLaunchParams.trim())) {
			LaunchHelper.dispatchUri(this, backLaunchParams);
		}
	}
	
	/**
	 * The script appends a stylesheet link to the first head element of the currently loaded
	 * document, so it only has an effect once a page exists.
	 */
	final void injectCss() {
		if (webView != null) {
			try {
				webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head');  var link=document.createElement('link');   link.setAttribute('rel', 'stylesheet');  link.setAttribute('type', 'text/css');  link.setAttribute('href', 'http://static.example/js_css/page_inject.css');   head[0].appendChild(link); }");
			} catch (Exception e) {
			}
		}
	}
	
	/** 显示webview*/
	final void showWebView() {
		// The null checks matter because onDestroy and onDetachedFromWindow set these fields to
		// null. Checking the current visibility first avoids redundant setVisibility calls.
		if (webView != null) {
			if (webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 隐藏webview*/
	final void hideWebView() {
		// INVISIBLE rather than GONE keeps the web view's layout space while it loads.
		if (webView != null) {
			if (webView.getVisibility() != View.INVISIBLE) {
				webView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*** 显示进度条*/
	@Override
	public void showLoading() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 隐藏进度条*/
	@Override
	public void hideLoading() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.GONE) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/** 显示无数据状态*/
	final void showNoData() {
		if (noDataView != null) {
			if (noDataView.getVisibility() != View.VISIBLE) {
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 隐藏无数据状态*/
	final void hideNoDataView() {
		if (noDataView != null) {
			if (noDataView.getVisibility() != View.GONE) {
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	/** 显示顶部栏*/
	final void showActionBar() {
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);//设置标题栏的可见性
		}
	}

	/** 隐藏顶部栏*/
	final void hideActionBar() {
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * A retry goes through the full reset path of loadContent, including a fresh timeout.
	 */
	@Override
	public void onRetry() {
		loadContent();
	}

	/**
	 * This registers a message name while the page is running, with the same hashing as
	 * initHandlers, and appends it to registeredMessages. Blank names, or a call made after
	 * onDestroy has cleared handler, are ignored.
	 */
	@Override
	public void showMessage(String messageName) {
		if(messageName != null && !TextUtils.isEmpty(messageName.trim()) && handler != null) {
			if(registeredMessages == null) {
				registeredMessages = new ArrayList<String>();
			}
			registeredMessages.add(messageName);
			WebViewHelper.getInstance().registerForKey(JsCallFormatter.stringHash(messageName), handler);
		}
	}
	
	@Override
	public void initView() {
		if (actionBar != null) {
			// runOnUiThread runs the task immediately when called on the UI thread, and otherwise
			// queues it there.
			runOnUiThread(new ShowActionBarRunnable(this));
		}
	}

	@Override
	public void loadData() {
		if (actionBar != null) {
			runOnUiThread(new ClearActionViewsRunnable(this));
		}
	}

	/**
	 * 加载js调用
	 */
	final void loadJavascript(String jsAction) {
		// Null or blank scripts are skipped, and any exception thrown by loadUrl is swallowed.
		try {
			if(webView != null && jsAction != null && !TextUtils.isEmpty(jsAction.trim())) {
				webView.loadUrl(jsAction);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is told about resume and pause only when the caller opted in through
		// KEY_CALLBACK_WHEN_RESUME_AND_PAUSE.
		if(callbackWhenResumeAndPause) {
			loadJavascript(JS_ON_RESUME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(callbackWhenResumeAndPause) {
			loadJavascript(JS_ON_PAUSE);
		}
	}
	
	/**
	 * 是否处理返回操作
	 * @return
	 */
	public boolean shouldTakeOverBackPressed() {
		// All four conditions must hold. For example, with takeover on, the page loaded and
		// notifiedActive false, back calls the page's onBackPressed() and the activity stays open.
		// Before the page has loaded, normal back handling applies.
		return takeoverBackPress && webView != null && pageLoaded && !notifiedActive;
	}

	@Override
	public void onBackPressed() {
		if (shouldTakeOverBackPressed()) {
			loadJavascript(JS_ON_BACK_PRESSED);
			// 拦截返回，将消息传给h5，让h5来处理
		} else {
			// Web history is consumed first. Only when it is empty does the back URI run and the
			// activity finish.
			if (webView.canGoBack()) {
				webView.goBack();
				updateCloseButtonVisibility();
			} else {
				handleBackLaunchParams();
				super.onBackPressed();
			}
		}
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The SSO callback is checked for every result, even when data is null.
    	super.onActivityResult(requestCode, resultCode, data);
    	// SSO授权回调
    	UMSsoHandler ssoHandler = ShareManager.getShareService().getConfig().getSsoHandler(requestCode);
    	if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    	// 处理选择图片
    	if (data != null && data.getExtras() != null) {
    		// The image branches run only when the result carries extras. A missing edit type
    		// defaults to 0, and an empty or missing path list sends nothing to the page.
    		if(requestCode == ImageChooseLauncher.REQUEST_CODE_CHOOSE_IMAGE) {
    			Logger.debug(logTag, "onActivityResult REQUEST_CODE_TO_GALLERY");
        		int flag = data.getIntExtra("key_edit_type", 0);  
        		ArrayList<String> selectedPhotos = data.getStringArrayListExtra("key_select_image_paths");
        		if (selectedPhotos != null && selectedPhotos.size() > 0) {
					handleImageChoosed(flag, selectedPhotos);
				}
    		} else if(requestCode == 105) {
    			Logger.debug(logTag, "onActivityResult REQUEST_CODE_TO_EDIT_PICTURE");
    			ArrayList<String> removeIconPath = data.getExtras().getStringArrayList("deleteIconPaths");
    			int flag = data.getExtras().getInt("type");
    			if (removeIconPath != null && removeIconPath.size() > 0) {
					handleImageRemoved(flag, removeIconPath);
				}
    		}
    	}
    }

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The web view is destroyed here and the field is set to null, so onDestroy skips
		// destroying it a second time.
		if (webView != null) {
			WebViewInterfaceUtils.destroyWebView(webView);
			webView = null;
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Each field is released only if it is still non-null and is then cleared; the helper
		// methods above rely on these nulls.
		if (pullToRefreshWebView != null) {
			pullToRefreshWebView.onRefreshComplete();
			pullToRefreshWebView.clearAnimation();
			pullToRefreshWebView = null;
		}

		if (webView != null) {
			WebViewInterfaceUtils.destroyWebView(webView);
			webView = null;
		}
		if (webAppInterface != null) {
			webAppInterface.destroy();
			webAppInterface = null;
		}
		
		if (progressBar != null) {
			progressBar.clearAnimation();
			progressBar = null;
		}

		if(noDataView != null) {
			noDataView.setActionListener(null);
			noDataView = null;
		}
		
		// The handler is removed from the account, address and message registries, and its pending
		// timeout is cancelled. This happens before timeoutRunnable is cleared, which
		// removeCallbacks needs.
		if (handler != null) {
			AccountController.getInstance().unregisterHandler(handler);
			AddressController.getInstance().unregisterHandler(handler);
			WebViewHelper.getInstance().unregister(handler);
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		timeoutRunnable = null;
	}

	@Override
	public void onViewClick(View view) {
		// The view's tag must be a JSONObject. A non-empty "action" gets a TargetClickListener;
		// otherwise the "javascript" value, or "" if it is absent, gets a LoadUrlClickListener.
		JSONObject jsonObj = (JSONObject) view.getTag();
		String action = jsonObj.optString("action");
		if(!TextUtils.isEmpty(action)) {
			view.setOnClickListener(new TargetClickListener(this, action));
		} else {
			String jsScript = jsonObj.optString("javascript");
			view.setOnClickListener(new LoadUrlClickListener(this, jsScript));
		}
		// The view is added to the action bar only after its click listener has been set.
		actionBar.addActionView(view);
	}
}
