/*
 * Base fragment that shows a page in a pull-to-refresh web view, with a progress bar, a no-data
 * view for errors, and an action bar filled from page callbacks. onCreateView builds the URL, then
 * creates the WebViewHandler, the timeout task and the views in that order, and calls reload.
 * reload either posts JSON parameters to the URL or loads it plainly, and arms a 30-second
 * timeout. WebViewProgressListener and WebViewTimeoutTask then share the loadError and timedOut
 * flags to decide whether the page or the no-data view ends up visible. Subclasses supply
 * getBaseUrl and may add posted parameters through getExtraParams.
 */
package com.talteren.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.ActivityCallbacks;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.StarbabaPullToRefreshWebView;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;
import com.talteren.view.webview.util.JsCallFormatter;
import com.talteren.view.webview.util.WebViewHelper;
import com.talteren.view.webview.xwebview.XWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class WebViewFragment extends BaseFragment implements ActivityCallbacks {

    /**
     * Set to null by onHidden and onDestroy. reload, loadUrl and the visibility helpers check for
     * null, so they do nothing once it is gone.
     */
    XWebView webView;
    private WebAppInterface appInterface;
    private ViewGroup rootView;
    StarbabaPullToRefreshWebView pullRefreshWebView;
    private CarNoDataView noDataView;
    private CarProgressbar progressBar;
    CompActionBar actionBar;
    /**
     * WebViewHandler that receives account messages, page callbacks and registered JS-callback
     * keys. It also runs the timeout task.
     */
    Handler handler;
    private final String reloadScript = "javascript:reloadXML()";
    /**
     * 30 seconds, counted from each reload.
     */
    private final long timeoutMillis = 1000 * 30;
    Runnable timeoutTask;
    private String url;
    protected String lastToken;
    long lastRefreshTime;
    private final long refreshIntervalMillis = 1000 * 60 * 30;
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Set by the progress listener or by the timeout, and read when progress reaches 100. reload
     * resets it.
     */
    boolean loadError = false;
    /**
     * Tells the progress listener that the timeout has already shown the no-data view, so a late
     * page finish is ignored once.
     */
    boolean timedOut = false;
    /**
     * When true, reload posts JSON parameters; otherwise it loads the URL plainly.
     */
    private boolean postData = true;
    private boolean blockNetworkImage = false;
    private boolean active = true;
    /**
     * Strings whose hashes are registered with WebViewHelper for handler, and WebViewHandler
     * matches msg.what against those hashes. The list is created on first use by showMessage and
     * kept across view re-creation.
     */
    ArrayList<String> jsCallbacks = null;
    /**
     * When true, a successful page load is followed by injectCss.
     */
    boolean injectStyle = false;

    public abstract String getBaseUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.pointmall_fragment_layout, container, false);
        // The handler must exist before initViews hands it to the web app interface. reload needs
        // the webView and appInterface that initViews sets.
        buildUrl();
        initHandlers();
        initTimeoutTask();
        initViews();
        reload();
        return rootView;
    }

    private void initHandlers() {
        handler = new WebViewHandler(this);
        AccountController.getInstance().registerHandler(handler);
        // Keys already in jsCallbacks are registered again for this new handler, skipping blank
        // entries.
        if (jsCallbacks != null && !jsCallbacks.isEmpty()) {
            WebViewHelper helper = WebViewHelper.getInstance();
            for (String call : jsCallbacks) {
                if (call != null && !TextUtils.isEmpty(call.trim())) {
                    helper.registerForKey(JsCallFormatter.stringHash(call), handler);
                }
            }
        }
    }

    private void buildUrl() {
        // The appended part starts with '&', so getBaseUrl must return a URL that already has a
        // query. The millisecond stamp is taken once here and reused by every reload until the
        // view is created again.
        url = getBaseUrl()
                + "&rd=" + System.currentTimeMillis();
    }

    public boolean isActive() {
        return active;
    }

    private void initViews() {
        actionBar = (CompActionBar) rootView.findViewById(R.id.actionBar);
        noDataView = (CarNoDataView) rootView.findViewById(R.id.no_data_view);
        noDataView.setActionListener(new WebViewRetryListener(this));

        progressBar = (CarProgressbar) rootView.findViewById(R.id.progressbar);

        pullRefreshWebView = (StarbabaPullToRefreshWebView) rootView.findViewById(R.id.webView);
        // Pull-to-refresh starts off; the page can turn it on through the handler's enable
        // message.
        setPullEnabled(false);
        initWebView();
    }

    void setPullEnabled(boolean isEnable) {
        pullRefreshWebView.setMode(isEnable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    private void initWebView() {
        webView = pullRefreshWebView.getRefreshableView();
        webView.setBlockNetworkImage(blockNetworkImage);
        appInterface = webView.getWebAppInterface();
        appInterface.setCallBackHandler(handler);
        appInterface.setContainer(this);

        webView.setListener(new WebViewProgressListener(this));

        pullRefreshWebView.setOnRefreshListener(new WebViewRefreshListener(this));
    }

    private void initTimeoutTask() {
        timeoutTask = new WebViewTimeoutTask(this);
    }

    final void reload() {
        // Returns before touching any view when the web view is gone, for example after onHidden.
        if (webView == null || appInterface == null) {
            return;
        }
        loadError = false;
        timedOut = false;
        showLoading();
        hideNoData();
        hideWebView();

        // Removing first keeps a single pending timeout, so repeated reloads restart the 30-second
        // window instead of stacking timers.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, timeoutMillis);
        }

        if (postData) {
            try {
                // The body is phead with the common params, plus every extra key. An extra named
                // phead overwrites the common params because it is put later.
                JSONObject params = new JSONObject();
                params.put("phead", BaseApi.getCommonParams());
                JSONObject extra = getExtraParams();
                if (extra != null) {
                    for (Iterator<String> iter = extra.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        params.put(key, extra.get(key));
                    }
                }
                WebViewInterfaceUtils.postUrlData(webView, url, params);
            } catch (Exception e) {
                // On failure nothing is loaded, so the armed timeout later shows the no-data view.
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * The default adds nothing to the posted body.
     */
    protected JSONObject getExtraParams() {
        return null;
    }

    final void injectCss() {
        if (webView != null) {
            try {
                // Appends a stylesheet link to the first head element of the loaded page. Any
                // exception is ignored.
                webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head');" +
                        "  var link=document.createElement('link'); " +
                        "  link.setAttribute('rel', 'stylesheet');" +
                        "  link.setAttribute('type', 'text/css');" +
                        "  link.setAttribute('href', 'http://assets.example/js_css/style_inject.css'); " +
                        "  head[0].appendChild(link); }");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each visibility helper skips a null view and changes a view only when its state differs, so
     * it can be called at any point.
     */
    final void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    final void hideWebView() {
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    final void showPullView() {
        if (pullRefreshWebView != null && pullRefreshWebView.getVisibility() != View.VISIBLE) {
            pullRefreshWebView.setVisibility(View.VISIBLE);
        }
    }

    final void hidePullView() {
        if (pullRefreshWebView != null && pullRefreshWebView.getVisibility() != View.INVISIBLE) {
            pullRefreshWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    final void showNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    final void hideNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetry() {
        reload();
    }

    @Override
    public void showMessage(String message) {
        // Null or blank text is ignored. Otherwise the text is kept in jsCallbacks and its hash is
        // registered with WebViewHelper, so messages with that hash reach WebViewHandler and are
        // forwarded to the page. Without a handler, nothing is stored.
        if (message == null || TextUtils.isEmpty(message.trim())) {
            return;
        }
        if (handler != null) {
            if (jsCallbacks == null) {
                jsCallbacks = new ArrayList<String>();
            }
            jsCallbacks.add(message);
            WebViewHelper.getInstance().registerForKey(JsCallFormatter.stringHash(message), handler);
        }
    }

    final void loadUrl(String url) {
        try {
            if (webView != null) {
                // Null or blank URLs are ignored. The trimmed copy serves only that check, the
                // original string is loaded, and exceptions are swallowed.
                if (url == null) {
                    return;
                }
                String u = url.trim();
                if (u == null || u.length() <= 0) {
                    return;
                }
                webView.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String newToken = AccountController.getInstance().getToken();
        // A null lastToken is first filled from the current token, so a resume with a null
        // lastToken never reloads. After that, a changed token or one that became null triggers
        // reload. For example, lastToken a with current b reloads and stores b, while lastToken a
        // with current null reloads and stores null.
        if (lastToken == null) {
            lastToken = newToken;
        }
        if (lastToken != null || newToken != null) {
            if (newToken == null || !newToken.equals(lastToken)) {
                lastToken = newToken;
                reload();
            }
        }
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The web view is destroyed on hiding, so reload and loadUrl do nothing afterwards until
        // the view is created again.
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pullRefreshWebView != null) {
            pullRefreshWebView.onRefreshComplete();
            pullRefreshWebView.clearAnimation();
            pullRefreshWebView = null;

        }
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (appInterface != null) {
            appInterface.destroy();
            appInterface = null;
        }
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar = null;
        }
        if (noDataView != null) {
            noDataView.setActionListener(null);
            noDataView = null;
        }
        if (handler != null) {
            // Unregistering from both sources and removing the timeout stops new account and
            // JS-callback messages and any pending timeout before the handler is dropped.
            AccountController.getInstance().unregisterHandler(handler);
            WebViewHelper.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
        timeoutTask = null;
    }

    @Override
    public void onViewClick(View view) {
        // The view's tag must be a JSONObject. A non-empty action makes the click dispatch that
        // URI; otherwise the javascript string is loaded on click, as an empty string when the key
        // is missing.
        JSONObject data = (JSONObject) view.getTag();
        String uri = data.optString("action");
        if (!TextUtils.isEmpty(uri)) {
            view.setOnClickListener(new WebViewActionClickListener(this, uri));
        } else {
            String jsCall = data.optString("javascript");
            view.setOnClickListener(new WebViewJsClickListener(this, jsCall));
        }
        actionBar.addActionView(view);
    }

    @Override
    public void initView() {
        if (actionBar != null) {
            // runOnUiThread keeps the action bar change on the UI thread whichever thread calls
            // this.
            getActivity().runOnUiThread(new WebViewShowActionBarTask(this));
        }
    }

    @Override
    public void loadData() {
        if (actionBar != null) {
            getActivity().runOnUiThread(new WebViewRefreshActionBarTask(this));
        }
    }

}
