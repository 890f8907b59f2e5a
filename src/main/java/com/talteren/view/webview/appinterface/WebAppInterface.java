/*
 * Lets JavaScript in a WebView call into the app for sharing, login, payment, loading indicators,
 * file checks and downloads, image picking, cart updates and messaging. JavaScript calls arrive on
 * WebView's bridge thread, so UI work goes through runInMainThread. Results reach the page either
 * as a plain return value or by loading a script into the WebView held in mWebViewReference. The
 * activity, WebView, container and callback handler are all weak references, so each getter may
 * return null and every caller checks for it. Pay and login flows keep a main-looper Handler in
 * mHandlers until a final message arrives; destroy() clears everything and makes those pending
 * handlers ignore later messages.
 */
package com.talteren.view.webview.appinterface;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.util.log.Logger;
import com.talteren.gallery.CompFullScreenViewActivity;
import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AccountController.AccountAttachListener;
import com.talteren.onepunch.account.PointWallManager;
import com.talteren.onepunch.base.activity.ActivityCallbacks;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.base.activity.LoadingView;
import com.talteren.onepunch.base.activity.MessageView;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.pay.PayManager;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.data.PayInfoParser;
import com.talteren.onepunch.share.CallBackSnsPostListener;
import com.talteren.onepunch.share.ShareManager;
import com.talteren.onepunch.share.SharePanel;
import com.talteren.util.IntentUtils;
import com.talteren.view.webview.ContentWebViewActivity;
import com.talteren.view.webview.DialogWebViewActivity;
import com.talteren.view.webview.ViewFactory;
import com.talteren.view.webview.util.JsCallFormatter;
import com.talteren.view.webview.util.WebViewHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于javascript调用android本地接口
 * 
 */
public class WebAppInterface {
    
    /**
     * Tag for Logger output; init() enables logging under this tag for each new instance.
     */
    public static final String TAG = "WebAppInterface";
    
    /**
     * Gates the per-message log line in the gotoPay handler only.
     */
    public static final boolean DEBUG = true;
    
    /** web页面中命名空间 */
    public static final String NAME_WEBAPPINTERFACE = "Platform";

    /**
     * Sent through the callback handler by loadFinish() as an empty message with no arguments.
     */
    public static final int CALLBACK_MESSAGE_LOAD_FINISH = 1001;

    /**
     * Sent by enablePullToRefresh(), with the page's int copied unchanged into arg1.
     */
    public static final int CALLBACK_MESSAGE_ENABLE_PULLTOREFRESH = 1002;

    /**
     * Weak so this bridge does not keep the WebView alive; every script callback goes through
     * getWebView() and is skipped once this is null or collected.
     */
    WeakReference<WebView> mWebViewReference;

    /**
     * Stays null when the Context constructor gets a non-Activity, so share, loading-dialog,
     * finish and image methods silently do nothing in that case.
     */
    private WeakReference<Activity> mActivityWeakReference;

    /**
     * Weak and optional; loadFinish and enablePullToRefresh drop their messages when it is unset
     * or collected.
     */
    private WeakReference<Handler> mCallBackHandlerReference;

    /**
     * Strong reference used for system services, intents and managers; destroy() nulls it, after
     * which methods that dereference it directly cannot be used.
     */
    Context mContext;

    /**
     * Optional second target for loading, retry, message and action-button calls; consulted only
     * when the activity is null or lacks the needed interface.
     */
    private WeakReference<Object> mContainerReference;

    /**
     * Fetched lazily on the first nativeDownloadFile call and reused after that.
     */
    private DownloadManager mDownloadManager;

    /**
     * Strong references to pending pay and login handlers so they stay reachable until a final
     * result removes them. destroy() sets this to null, which also makes gotoPay and
     * gotoLoginDirectly return early from then on.
     */
    HashSet<Handler> mHandlers = new HashSet<Handler>();

    /**
     * Checked first by the pay and login handlers so messages delivered after destroy() touch no
     * WebView.
     */
    boolean destroyed = false;

    /**
     * Keeps the activity both weakly, for getActivity(), and strongly as mContext.
     */
    public WebAppInterface(Activity activity) {
        this.mActivityWeakReference = new WeakReference<Activity>(activity);
        this.mContext = activity;
        init();
    }

    /**
     * Only an Activity context fills mActivityWeakReference; otherwise activity-dependent calls
     * become no-ops.
     */
    public WebAppInterface(final Context context) {
        this.mContext = context;
        if(context instanceof Activity) {
            this.mActivityWeakReference = new WeakReference<Activity>((Activity)context);
        }
        init();
    }

    /**
     * Delegates to the Context constructor and then adds the WebView, which script callbacks need.
     * init() runs twice on this path, but it only switches logging on.
     */
    public WebAppInterface(final Context context, WebView webView) {
        this(context);
        this.mWebViewReference = new WeakReference<WebView>(webView);
        init();
    }

    /**
     * Wrapped weakly; passing null stores a reference whose get() returns null, which
     * getContainer() treats the same as unset.
     */
    public void setContainer(Object container) {
        mContainerReference = new WeakReference<Object>(container);
    }

    private void init() {
        Logger.setEnabled(true, TAG);
    }
    
    /**
     * Passes the page's URI string unchanged to LaunchHelper.dispatchUri with the stored context.
     */
    @JavascriptInterface
    public void launch(String uri){
        LaunchHelper.dispatchUri(mContext, uri);
    }
    
    /**
     * 不用
     * @param jsonStr
     */
    @JavascriptInterface
    public void setShareContent(String jsonStr) {
        if(mContext != null && jsonStr!= null && TextUtils.isEmpty(jsonStr.trim())) {
        }
    }

    /**
     * The activity is read on the calling thread, but the panel is built and shown on the main
     * thread, anchored to the bottom of the decor view. The callback URL is handed to the post
     * listener, which reports share results.
     */
    @JavascriptInterface
    public void showSharePanel(final String title,
                               final String desc,
                               final String url,
                               final String shareImg,
                               final String callbackUrl) {
        final Activity activity = getActivity();
        if(activity != null) {

            runInMainThread(new Runnable(){

                @Override
                public void run() {
                    CallBackSnsPostListener snsPostListener = new CallBackSnsPostListener(mContext);
                    snsPostListener.setCallbackUrl(callbackUrl);
                    ShareManager.postShare(activity, title, desc, url, shareImg, snsPostListener).showAtLocation(
                            activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    /**
     * 分享面板
     * 
     * @param title
     *            分享的标题
     * @param desc
     *            分享的描述
     * @param url
     *            分享的url
     * @param shareImg
     *            分享的图标的url
     * @param callbackUrl
     *            回调的url
     * @param panelTitle
     *            面板标题
     * @param qrCodeParams
     *            二维码参数
     */
    @JavascriptInterface
    public void showSharePanel(final String title,
                               final String desc,
                               final String url,
                               final String shareImg,
                               final String callbackUrl,
                               final String panelTitle,
                               final String qrCodeParams) {
        // Same flow as the five-argument overload, but also passes the panel title and QR-code
        // parameters through to ShareManager unchanged.
        final Activity activity = getActivity();
        if(activity != null) {

            runInMainThread(new Runnable(){

                @Override
                public void run() {
                    CallBackSnsPostListener snsPostListener = new CallBackSnsPostListener(mContext);
                    snsPostListener.setCallbackUrl(callbackUrl);
                    ShareManager.postShare(
                            activity, 
                            title, 
                            desc, 
                            url, 
                            shareImg, 
                            snsPostListener, 
                            panelTitle, 
                            qrCodeParams).showAtLocation(
                                    activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    /**
     * Lets ShareManager read the share content from one JSON string. The two trailing nulls fill
     * the panel-title and QR-code slots that the seven-argument overload fills.
     */
    @JavascriptInterface
    public void showSharePanel(final String jsonStr, final String callbackUrl) {

        final Activity activity = getActivity();
        if(activity != null) {
            runInMainThread(new Runnable(){

                @Override
                public void run() {
                    CallBackSnsPostListener snsPostListener = new CallBackSnsPostListener(mContext);
                    snsPostListener.setCallbackUrl(callbackUrl);
                    ShareManager.postShare(activity, jsonStr, snsPostListener, null, null).showAtLocation(
                            activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    /**
     * @param shareType
     *            1:微信朋友圈；2，微信好友；3，新浪微博；4，qq空间；5，qq好友
     * */
    @JavascriptInterface
    public void shareDirectly(final String title,
                              final String desc,
                              final String url,
                              final String shareImg,
                              final String callbackUrl,
                              int shareType) {

        // Captured before posting, so the Runnable uses this activity even if the weak reference
        // is cleared by the time it runs.
        final Activity activity = getActivity();

        if(activity != null && mContext != null) {

            SHARE_MEDIA platform = null;
            switch (shareType) {
                case 1:
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case 2:
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
                case 3:
                    platform = SHARE_MEDIA.SINA;
                    break;
                case 4:
                    platform = SHARE_MEDIA.QZONE;
                    break;
                case 5:
                    platform = SHARE_MEDIA.QQ;
                    break;
                // Any shareType outside 1..5 leaves platform null, and the method then returns
                // without showing anything or reporting back.
                default:
                    break;
            }

            if(platform != null) {
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables.
                final SHARE_MEDIA share_MEDIA = platform;
                runInMainThread(new Runnable(){

                    @Override
                    public void run() {
                        CallBackSnsPostListener snsPostListener = new CallBackSnsPostListener(mContext);
                        snsPostListener.setCallbackUrl(callbackUrl);

                        SharePanel panel = ShareManager.postShare(
                                activity, 
                                title, 
                                desc, 
                                url, 
                                shareImg, 
                                snsPostListener);
                        // The panel must be shown before shareTo is called, and it is dismissed
                        // straight afterwards. The user never chooses a platform; the chosen one
                        // is targeted directly.
                        panel.showAtLocation(
                                activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                        panel.shareTo(share_MEDIA);
                        panel.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 通过通知的方式通知activity已经加载完成
     */
    @JavascriptInterface
    public void loadFinish() {
        // If no callback handler has been set, or it has been collected, the notification is
        // dropped without error.
        Handler callBackHandler = getCallBackHandler();
        if(callBackHandler != null) {
            callBackHandler.sendEmptyMessage(CALLBACK_MESSAGE_LOAD_FINISH);
        }
    }

    /**
     * 提供phead接口
     * 
     * @param callbackJs
     *            将phead信息作为一个对象传给页面
     */
    @JavascriptInterface
    public void getPheadJsonString(final String callbackJs) {
        // Asynchronous form: the JSON is read on the main thread, then passed to the page function
        // named by callbackJs through the string that JsCallFormatter.formatCall builds. A null or
        // blank callbackJs means nothing is sent.
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                JSONObject commonParams = BaseApi.getCommonParams();
                // When BaseApi.getCommonParams() returns null, null is still passed to the
                // callback so the page always gets a call.
                String pheadJsonStr = commonParams == null ? null : commonParams.toString();
                if(callbackJs != null && !TextUtils.isEmpty(callbackJs.trim())) {
                    WebView webView = getWebView();
                    if(webView != null) {
                        webView.loadUrl(JsCallFormatter.formatCall(callbackJs, pheadJsonStr));
                    }
                }
            }
        });
    }

    /**
     * 提供phead接口
     * 
     * @return 直接将phead信息返回
     */
    @JavascriptInterface
    public String getPheadJsonString() {
        // Synchronous form: the result goes straight back to JavaScript as the return value, or
        // null when there are no common params. No main-thread hop is needed because no view is
        // touched.
        JSONObject commonParams = BaseApi.getCommonParams();
        String pheadJsonStr = commonParams == null ? null : commonParams.toString();
        return pheadJsonStr;
    }

    /**
     * 在对话框中显示网页
     * 
     * @param url
     */
    @JavascriptInterface
    public void openDialogWebView(String url) {
        // The URL goes in the key_url extra and key_isaddpoint is always true. The activity is
        // started from mContext, whatever kind of context that is.
        Intent dialogWebViewIntent = new Intent(mContext, DialogWebViewActivity.class);
        dialogWebViewIntent.putExtra("key_url", url);
        dialogWebViewIntent.putExtra("key_isaddpoint", true);
        mContext.startActivity(dialogWebViewIntent);
    }

    /**
     * 跳转时检查登录态，如果没有登录则跳转到登录界面
     * 
     * @param callBackJs
     *            javascript
     */
    @JavascriptInterface
    public void checkLoginAndGoto(final String callBackJs) {
        // In both branches the callback gets a JSON object with the common params under "phead".
        // When not logged in, the data is posted only after the login listener reports an attached
        // account.
        AccountController instance = AccountController.getInstance();
        if(instance.isLoggedIn()) {
            if(mWebViewReference != null && mWebViewReference.get() != null) {
                WebView webView = getWebView();
                if(webView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A failure to add phead is only printed, so the page may receive an empty
                        // object.
                        jsonObject.put("phead", BaseApi.getCommonParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // WebView calls must run on its own thread, not the JavaScript bridge's.
                    runInMainThread(new Runnable(){

                        @Override
                        public void run() {
                            WebViewInterfaceUtils.postUrlData(webView, callBackJs, jsonObject);
                        }
                    });
                }
            }
        } else {
            instance.loginWithListener(new AccountAttachListener() {

                @Override
                public void onAccountAttach() {
                    // Runs when login completes. The WebView is looked up again at that point
                    // because it may have been collected while login was in progress.
                    if(mWebViewReference != null && mWebViewReference.get() != null) {
                        WebView webView = getWebView();
                        if(webView != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("phead", BaseApi.getCommonParams());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WebViewInterfaceUtils.postUrlData(webView, callBackJs, jsonObject);
                        }
                    }
                }
            }, mContext);
        }
    }

    /**
     * 用于从WebView中调转到支付界面
     * 
     * @param payJsonStr
     *            包含支付相关信息的json串
     *            {start_callback_js="", fail_callback_js="", success_callback_js="",
     *            wait_confirm_callback_js="", payinfo={}}
     */
    @JavascriptInterface
    public void gotoPay(final String payJsonStr) {
        // A null mHandlers means destroy() has run, so no new payment is started. Blank JSON and
        // JSON that fails to parse are also ignored, with no callback to the page.
        if(mHandlers != null && payJsonStr != null && !TextUtils.isEmpty(payJsonStr.trim())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(payJsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(jsonObject != null) {
                // optString returns an empty string for missing keys, so a missing callback
                // reaches the blank check in the handler and is skipped there.
                final String startCallBackJs = jsonObject.optString("start_callback_js");
                final String payFailCallBackJs = jsonObject.optString("fail_callback_js");
                final String paySuccessCallBackJs = jsonObject.optString("success_callback_js");
                final String payWaitConfirmCallBackJs = jsonObject.optString("wait_confirm_callback_js");
                // 支付信息
                PayManager instance = PayManager.getInstance(mContext);
                PayInfo payInfo = PayInfoParser.parse(jsonObject.optJSONObject("payinfo"));
                // Built on the main looper so handleMessage can call the WebView directly,
                // whatever thread PayManager posts from. Each callback string is loaded as is with
                // loadUrl, without JsCallFormatter, so the page must pass a complete loadable
                // string.
                Handler handler = new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        if(destroyed){
                            return;
                        }
                        WebView webView = getWebView();
                        if(webView == null){
                            return;
                        }
                        int what = msg.what;
                        if(DEBUG)Logger.info("PayManager", "WebAppInterface receive msg:" + what);

                        switch (what) {
                            // The start message does not remove the handler because a success,
                            // failure or wait-confirm message is still expected.
                            case 70000:
                                // webview启动支付界面
                                if(startCallBackJs != null && !TextUtils.isEmpty(startCallBackJs.trim())) {
                                    webView.loadUrl(startCallBackJs);
                                }
                                break;
                            case 70001:
                                if(paySuccessCallBackJs != null && !TextUtils.isEmpty(paySuccessCallBackJs.trim())) {
                                    webView.loadUrl(paySuccessCallBackJs);
                                }

                                // Success, failure and wait-confirm are final outcomes, so each
                                // drops this handler from mHandlers and releases its strong
                                // reference.
                                if(mHandlers != null) {
                                    mHandlers.remove(this);
                                }
                                break;
                            case 70002:
                                // webView回调告知支付失败
                                if(payFailCallBackJs != null && !TextUtils.isEmpty(payFailCallBackJs.trim())) {
                                    webView.loadUrl(payFailCallBackJs);
                                }
                                if(mHandlers != null) {
                                    mHandlers.remove(this);
                                }
                                break;
                            case 70004:
                                // webView回调告知等待确认
                                if(payWaitConfirmCallBackJs != null && !TextUtils.isEmpty(payWaitConfirmCallBackJs.trim())) {
                                    webView.loadUrl(payWaitConfirmCallBackJs);
                                }
                                if(mHandlers != null) {
                                    mHandlers.remove(this);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // The handler is kept in mHandlers and registered with PayManager before payInfo
                // starts the payment, so no early message is missed.
                mHandlers.add(handler);
                instance.addListener(handler);
                instance.payInfo(payInfo, getActivity());
            }
        }
    }

    @JavascriptInterface
    public boolean isLogin() {
        // Reports AccountController's current state directly as a synchronous return value.
        AccountController instance = AccountController.getInstance();
        if(instance.isLoggedIn()) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void tokenExpired(final String callBackJs) {
        // 登录
        AccountController instance = AccountController.getInstance();
        if(instance.isLoggedIn()) {
            // The token is read before onTokenExpired so notifyToken receives the old token rather
            // than whatever state remains after expiry.
            String token = instance.getToken();
            instance.onTokenExpired();
            instance.setState(9);
            instance.notifyToken(token);
        }
        // Login is requested whether or not the user was logged in. On attach, the callback is
        // loaded if it is non-null; an empty string is still passed to loadUrl.
        instance.loginWithListener(new AccountAttachListener() {

            @Override
            public void onAccountAttach() {

                WebView webView = getWebView();
                if(webView != null) {

                    if(callBackJs != null) {
                        webView.loadUrl(callBackJs);
                    }
                }
            }
        }, mContext);
    }

    @JavascriptInterface
    public void gotoLogin(final String callBackJs) {
        AccountController instance = AccountController.getInstance();
        // When the user is already logged in nothing happens, and callBackJs is never loaded.
        if(!instance.isLoggedIn()) {
            instance.loginWithListener(new AccountAttachListener() {

                @Override
                public void onAccountAttach() {
                    WebView webView = getWebView();
                    if(webView != null) {

                        if(callBackJs != null) {
                            webView.loadUrl(callBackJs);
                        }
                    }
                }
            }, mContext);
        }
    }

    @JavascriptInterface
    public void gotoLoginDirectly(final String jsonStr) {
        // Same guards as gotoPay: after destroy(), or with blank or unparsable JSON, no login is
        // attempted and the page hears nothing.
        if(mHandlers != null && jsonStr != null && !TextUtils.isEmpty(jsonStr.trim())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(jsonObject != null) {
                final String username = jsonObject.optString("phone");
                final String validatecode = jsonObject.optString("code");
                // A missing "from" key gives 0, which is still passed to setState.
                int state = jsonObject.optInt("from");
                final String startCallBackJs = jsonObject.optString("start_callback_js");
                final String loginFailCallBackJs = jsonObject.optString("fail_callback_js");
                final String loginSuccessCallBackJs = jsonObject.optString("success_callback_js");
                AccountController instance = AccountController.getInstance();
                // Main-looper handler for login progress. Messages arriving after destroy(), or
                // once the WebView is gone, are ignored.
                Handler handler = new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        if(destroyed){
                            return;
                        }
                        WebView webView = getWebView();
                        if(webView == null){
                            return;
                        }
                        switch (msg.what) {
                            case 11000:
                                if(startCallBackJs != null && !TextUtils.isEmpty(startCallBackJs.trim())) {
                                    webView.loadUrl(startCallBackJs);
                                }
                                break;
                            // Success and failure are final, so each removes the handler from
                            // mHandlers; the start message keeps it.
                            case 11001:
                                if(loginSuccessCallBackJs != null && !TextUtils.isEmpty(loginSuccessCallBackJs.trim())) {
                                    webView.loadUrl(loginSuccessCallBackJs);
                                }
                                if(mHandlers != null) {
                                    mHandlers.remove(this);
                                }
                                break;
                            case 11002:
                                if(loginFailCallBackJs != null && !TextUtils.isEmpty(loginFailCallBackJs.trim())) {
                                    webView.loadUrl(loginFailCallBackJs);
                                }
                                if(mHandlers != null) {
                                    mHandlers.remove(this);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // The handler is registered before setState and loginWithAccount so messages from
                // the login attempt have a receiver.
                mHandlers.add(handler);
                instance.registerHandler(1, handler);
                instance.setState(state);
                instance.loginWithAccount(username, validatecode);
            }
        }
    }

    @JavascriptInterface
    public void showLoading() {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // Only a BaseDialogActivity gets the progress dialog; unlike showPageLoading,
                // there is no container fallback.
                Activity activity = getActivity();
                if(activity != null && activity instanceof BaseDialogActivity) {
                    ((BaseDialogActivity)activity).showProgressDialog();
                }
            }
        });
    }

    @JavascriptInterface
    public void updateTitle(final String title) {
        // A null title is ignored; an empty title is still applied to a ContentWebViewActivity.
        if(title != null) {
            runInMainThread(new Runnable(){

                @Override
                public void run() {
                    Activity activity = getActivity();
                    if(activity != null && activity instanceof ContentWebViewActivity) {
                        ((ContentWebViewActivity)activity).setActionBarTitle(title);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void dismissLoading() {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // Mirrors showLoading: acts only on a BaseDialogActivity and has no container
                // fallback.
                Activity activity = getActivity();
                if(activity != null && activity instanceof BaseDialogActivity) {
                    ((BaseDialogActivity)activity).dismissProgressDialog();
                }
            }
        });
    }

    @JavascriptInterface
    public void showPageLoading() {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // The activity takes precedence; the container is asked only when the activity is
                // missing or is not a LoadingView.
                Activity activity = getActivity();
                if(activity != null && activity instanceof LoadingView) {
                    ((LoadingView)activity).showLoading();
                } else {
                    Object container = getContainer();
                    if(container != null && container instanceof LoadingView) {
                        ((LoadingView)container).showLoading();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void hidePageLoading() {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // Same activity-then-container order as showPageLoading, so show and hide reach
                // the same target.
                Activity activity = getActivity();
                if(activity != null && activity instanceof LoadingView) {
                    ((LoadingView)activity).hideLoading();
                } else {
                    Object container = getContainer();
                    if(container != null && container instanceof LoadingView) {
                        ((LoadingView)container).hideLoading();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void finishSelf() {

        // Finishes only an activity supplied at construction; with a non-Activity context this
        // does nothing.
        Activity activity = getActivity();

        if(activity != null) {
            activity.finish();
        }
    }

    /**
     * 是否安装某个apk
     * 
     * @param appName
     *            android package的名字
     * @param callBackJs
     */
    @JavascriptInterface
    public void isAppInstall(final String appName, final String callBackJs) {
        runInMainThread(new Runnable(){

            @Override
            public void run() {

                // Any exception from the package check counts as not installed.
                boolean isAppInstall = false;
                try {
                    isAppInstall = IntentUtils.isPackageInstalled(mContext, appName);
                } catch (Exception e) {
                }

                if(callBackJs != null && !TextUtils.isEmpty(callBackJs.trim())) {
                    WebView webView = getWebView();
                    if(webView != null) {
                        // The flag reaches the page as 1 or 0 rather than a boolean, through the
                        // JsCallFormatter call string.
                        webView.loadUrl(JsCallFormatter.formatCall(callBackJs, isAppInstall ? 1 : 0));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public boolean isAppInstallForAndroid(final String appName) {
        // Synchronous form: returns the result directly. Unlike isAppInstall, exceptions from the
        // check are not caught here.
        return IntentUtils.isPackageInstalled(mContext, appName);
    }

    @JavascriptInterface
    public boolean isSDCardFileExist(String directory, String fileName) {
        // Both paths are checked with isWithin: the public directory must lie under external
        // storage, and the file must lie under that directory. Otherwise false is returned without
        // touching the file.
        File file = Environment.getExternalStoragePublicDirectory(directory);
        File apkFile = new File(file.getPath() + File.separator + fileName);
        if(!isWithin(Environment.getExternalStorageDirectory(), file) || !isWithin(file, apkFile)) {
            return false;
        }
        return apkFile.exists();
    }

    @JavascriptInterface
    public void installApk(String directory, String filePath) {
        // Uses the same two containment checks as isSDCardFileExist; a path that escapes either
        // level returns without installing.
        File file = Environment.getExternalStoragePublicDirectory(directory);
        final String path = file.getPath() + File.separator + filePath;
        if(!isWithin(Environment.getExternalStorageDirectory(), file) || !isWithin(file, new File(path))) {
            return;
        }
        IntentUtils.installApk(path, mContext);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. For example, base
     * "/sdcard/Download" with file "/sdcard/Download/../x.apk" resolves to "/sdcard/x.apk", which
     * fails. Appending the separator stops "/sdcard/Downloads2" from matching base
     * "/sdcard/Download". The base itself counts as within. An IOException while resolving gives
     * false.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 复制到粘贴板
     * 
     * @param content
     *            需要复制到粘贴板的内容
     */
    @JavascriptInterface
    public void copyToClipboard(final String content) {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // The clipboard service is reached through mContext on the main thread, and the
                // content replaces the current clip text.
                ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
        });
    }

    /**
     * 刷新界面
     */
    @JavascriptInterface
    public void reloadAll() {
        runInMainThread(new Runnable(){

            @Override
            public void run() {
                // Retry goes to the activity if it is a MessageView, otherwise to the container if
                // that is one.
                Activity activity = getActivity();
                if(activity != null && activity instanceof MessageView) {
                    ((MessageView)activity).onRetry();
                } else {
                    Object container = getContainer();
                    if(container != null && container instanceof MessageView) {
                        ((MessageView)container).onRetry();
                    }
                }
            }
        });
    }

    /**
     * 消息发送
     * 
     */
    @JavascriptInterface
    public void sendMessage(final String msg, String obj) {
        // Blank names are dropped. The message's what is the number JsCallFormatter.stringHash
        // derives from the name, so sender and receivers must use the same name. obj carries the
        // raw second argument.
        if(msg != null && !TextUtils.isEmpty(msg.trim())) {
            Message m = new Message();
            m.what = JsCallFormatter.stringHash(msg);
            m.obj = obj;
            // Dispatched through the WebViewHelper singleton using that derived number as the key.
            WebViewHelper.getInstance().dispatch(m.what, m);
        }
    }

    /**
     * 消息的注册
     * 
     */
    @JavascriptInterface
    public void registerMessage(String msg) {
        if(msg != null && !TextUtils.isEmpty(msg.trim())) {
            // Unlike reloadAll, this does not hop to the main thread, so showMessage runs on
            // whatever thread delivered the JavaScript call.
            Activity activity = getActivity();
            if(activity != null && activity instanceof MessageView) {
                ((MessageView)activity).showMessage(msg);
            } else {
                Object container = getContainer();
                if(container != null && container instanceof MessageView) {
                    ((MessageView)container).showMessage(msg);
                }
            }
        }
    }

    /**
     * 签到完成
     */
    @JavascriptInterface
    public void checkinFinish() {
        // Records the check-in through the PointWallManager singleton for this context.
        PointWallManager pointWallManager = PointWallManager.getInstance(mContext);
        pointWallManager.recordCheckIn();
    }

    /**
     * 签到提醒开关
     * 
     * @param enabled
     *            是否打开提醒
     */
    @JavascriptInterface
    public void checkinRemindSwitch(int enabled) {
        PointWallManager pointWallManager = PointWallManager.getInstance(mContext);
        // Only 1 turns the reminder on; 0 and any other value turn it off.
        pointWallManager.scheduleAlarm(enabled == 1 ? true : false);
    }

    @JavascriptInterface
    public void enablePullToRefresh(int enabled) {
        // The page's value goes unchanged into arg1; the receiving handler decides what counts as
        // enabled.
        Handler callBackHandler = getCallBackHandler();
        if(callBackHandler != null) {
            Message msg = new Message();
            msg.what = CALLBACK_MESSAGE_ENABLE_PULLTOREFRESH;
            msg.arg1 = enabled;

            callBackHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void setActionButtons(String json) {
        final ActivityCallbacks callbacks;
        // The activity takes precedence over the container; if neither implements
        // ActivityCallbacks, the JSON is not parsed at all.
        if(getActivity() instanceof ActivityCallbacks) {
            callbacks = (ActivityCallbacks)getActivity();
        } else if(getContainer() instanceof ActivityCallbacks) {
            callbacks = (ActivityCallbacks)getContainer();
        } else {
            callbacks = null;
        }
        if(callbacks != null) {
            try {
                // Parsing happens before loadData, so malformed JSON skips loadData, the items and
                // initView together.
                JSONArray jsonArray = new JSONArray(json);
                callbacks.loadData();
                for(int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject object = jsonArray.optJSONObject(i);
                    if(object != null) {
                        // Each item view is created on the main thread. When called from the
                        // bridge thread these Runnables are only posted, so initView below runs
                        // before they execute.
                        runInMainThread(new Runnable(){

                            @Override
                            public void run() {
                                // Entries that are not JSON objects are skipped, as are objects
                                // for which ViewFactory returns null.
                                View itemView = ViewFactory.createItemView(mContext, object);
                                if(itemView != null) {
                                    callbacks.onViewClick(itemView);
                                }
                            }
                        });
                    }
                }
                callbacks.initView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计app App点击动作
     * 
     * @param app
     *            app的名字
     */
    @JavascriptInterface
    public void statisticAppClickAction(String app) {
        // Blank app names are ignored.
        if(app != null && !TextUtils.isEmpty(app.trim())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("clickApp", app);
        }
    }
    
    /**
     * 下载文件
     * 
     * @param appName 要下载的app的名字
     * @param url app下载的地址
     * @param downloadCountCallParamater 传给下载的来源参数
     */
    @JavascriptInterface
    public void downloadFile(String appName, String url,String downloadCountCallParamater) {
        if(url != null && !TextUtils.isEmpty(url.trim())) {
            
            // Passed to PointWallManager as the download source.
            String source = downloadCountCallParamater;
            
            PointWallManager pointWallManager = PointWallManager.getInstance(mContext);
            // This overload hands the download to PointWallManager, while the two-argument
            // overload queues it with the system DownloadManager.
            pointWallManager.downloadApk(appName, url, source);

            Map<String, String> params = new HashMap<String, String>();
            params.put("downloadApp", appName);
            // The start notification is posted right after the download is handed off, without
            // waiting for it to begin.
            IntentUtils.showNotification(mContext, appName, appName + "开始下载");
        }
    }
    @JavascriptInterface
    public void toast(String content) {
    	// Shows the page's text briefly using the stored context.
    	Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
    /**
     * 下载文件
     * 
     * @param appName 要下载的app的名字
     * @param url app下载的地址
     */
    @JavascriptInterface
    public void downloadFile(String appName, String url) {
        if(url != null && !TextUtils.isEmpty(url.trim())) {
            
            // The notification below is posted whatever nativeDownloadFile returns, including -1.
            nativeDownloadFile(appName, url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("downloadApp", appName);
            IntentUtils.showNotification(mContext, appName, appName + "开始下载");
        }
    }
    
    /**
     * Returns the DownloadManager id, or -1 when the target name would land outside the public
     * download directory.
     */
    private long nativeDownloadFile(final String appName, final String url) {
        if(mDownloadManager == null){
            mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置下载路径和文件名
        String destFile = appName;
        if(destFile == null) {
            // With no app name, the last URL path segment is used; "a/b/app.apk" gives "app.apk".
            // A URL with no "/" gives lastIndexOf -1, so substring(0) keeps the whole URL.
            destFile = url.substring(url.lastIndexOf("/") +1);
        }
        File downloadDir = Environment.getExternalStoragePublicDirectory("download");
        // Checked with isWithin, so a name such as "../x.apk" is refused before anything is
        // queued.
        if(!isWithin(downloadDir, new File(downloadDir, destFile))) {
            return -1;
        }
        request.setDestinationInExternalPublicDir("download", destFile);
        request.setDescription(destFile + "新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The MIME type is fixed to APK for every download made by this method.
        request.setMimeType("application/vnd.android.package-archive");

        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
        // 设置为可见和可管理
        request.setVisibleInDownloadsUi(true);
        long downloadId = mDownloadManager.enqueue(request);
        return downloadId;
    }

    @JavascriptInterface
    public void umengStatistics(String id, String evaluation) {

        if(mContext != null && id != null) {

            JSONObject jsonObject = null;
            try {
                // A null or unparsable evaluation string leaves jsonObject null, and nothing more
                // happens.
                jsonObject = new JSONObject(evaluation);
            } catch (Exception e) {
            }
            if(jsonObject != null) {
                Map<String, String> evaluaMap = new HashMap<String, String>();
                Iterator<String> keys = jsonObject.keys();
                // Only the first key of the object is read into the map.
                if(keys != null && keys.hasNext()) {
                    String key = keys.next();
                    evaluaMap.put(key, jsonObject.optString(key));

                }

            }

        }
    }

    /**
     * 调用图片选择功能
     * @param args {
     *      max_count: 能够最多选取的图片数量
     *      edit_type: 编辑模式
     *      selected_paths:[{"path": "path1"},{"path": "path2"}等对象的Json数组]
     */
    @JavascriptInterface
    public void chooseImage(String args) {
        if(mContext != null){
            try {
                JSONObject jsonObject = new JSONObject(args);
                // Missing keys give 0; a max_count of 0 or less means the chooser is not opened,
                // and only a debug line is logged.
                int maxCount = jsonObject.optInt("max_count");
                int editType = jsonObject.optInt("edit_type");
                ArrayList<String> selectedList = null;
                JSONArray jsonArray = jsonObject.optJSONArray("selected_paths");
                if(jsonArray != null){
                    int length = jsonArray.length();
                    JSONObject object;
                    String item;
                    for(int i = 0; i < length; i++){
                        // getJSONObject and getString throw on a non-object entry or a missing
                        // path, which aborts the whole call through the catch below.
                        object = jsonArray.getJSONObject(i);
                        item = object.getString("path");
                        // Empty paths are skipped. The list stays null when no usable path exists,
                        // and is passed as null.
                        if(!TextUtils.isEmpty(item)){
                            if(selectedList == null){
                                selectedList = new ArrayList<String>();
                            }
                            selectedList.add(item);
                        }
                    }
                }
                
                if(maxCount > 0 && getActivity() != null){
                    ImageChooseLauncher.launch(getActivity(), selectedList, maxCount, editType);
                }else{
                    Logger.debug(TAG, "chooseImage will not jump, maxCount:" + maxCount + ", activity:" + getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 调用浏览大图功能
     * @param args {
     *      current_index:当前显示的图片的索引号
     *      edit_type: 编辑模式
     *      selected_paths:[{“path”: “path1”},{“path”: “path2”}等对象的Json数组]
     */
    @JavascriptInterface
    public void reviewImage(String args){
        int currentIndex;
        int editType;
        if(mContext != null && getActivity() != null){
            try {
                JSONObject object = new JSONObject(args);
                JSONArray jsonArray;
                // getInt throws when current_index or edit_type is missing, so both keys are
                // required; chooseImage treats its keys as optional.
                currentIndex = object.getInt("current_index");
                editType = object.getInt("edit_type");
                jsonArray = object.optJSONArray("selected_paths");
                ArrayList<String> imagePathList = null;
                if(jsonArray != null){
                    for(int i = 0; i < jsonArray.length(); i++){
                        if(imagePathList == null) {
                            imagePathList = new ArrayList<String>();
                        }
                        // Unlike chooseImage, empty paths are not filtered out here.
                        imagePathList.add(jsonArray.getJSONObject(i).getString("path"));
                    }
                }
                
                Intent intent = new Intent(mContext, CompFullScreenViewActivity.class);
                intent.putExtra("iconPath", imagePathList);
                intent.putExtra("hide_del_button", false);
                intent.putExtra("online", false);
                intent.putExtra("position", currentIndex);
                intent.putExtra("type", editType);
                // Launched for a result with request code 105 on the current activity, so that
                // activity receives the result.
                IntentUtils.startActivityForResultSafely(getActivity(), intent, 105);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 将商品项加入购物车
     * @param jsonArrayStr 商品列表{shopping_items:[商品Bean的Json对象集合]}
     */
    @JavascriptInterface
    public void addShoppingItem(String jsonArrayStr){
        if(mContext != null && getActivity() != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonArrayStr);
                JSONArray jsonArray = jsonObject.optJSONArray("shopping_items");
                // An absent or empty shopping_items array adds nothing.
                if(jsonArray != null && jsonArray.length() > 0){
                    ArrayList<GambleBean> dataList = new ArrayList<GambleBean>();
                    GambleBean gambleBean;
                    for(int i = 0; i < jsonArray.length(); i++){
                        // Any entry that fails to parse throws before addItems, so the batch is
                        // added in full or not at all.
                        gambleBean = JsonInjectUtils.parseObject(GambleBean.class, jsonArray.getJSONObject(i));
                        dataList.add(gambleBean);
                    }
                    // The whole parsed list is handed to the ShoppingCartManager singleton in one
                    // call.
                    ShoppingCartManager.getInstance(mContext).addItems(dataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 通知购物车列表变化
     */
    @JavascriptInterface
    public void fetchShoppingItems() {
        // The activity is checked here and again inside the Runnable, because the weak reference
        // can be cleared before the posted code runs.
        if(mContext != null && getActivity() != null){
            runInMainThread(new Runnable(){

                @Override
                public void run() {
                    Activity activity = getActivity();
                    if(activity != null && activity instanceof ContentWebViewActivity) {
                        ((ContentWebViewActivity)activity).notifyShoppingListChanged();
                    }
                }
            });
        }
    }
       
    /**
     * Returns null when no container was set or when it has been collected.
     */
    final Object getContainer() {
        return mContainerReference != null ? mContainerReference.get() : null;
    }

    /**
     * Returns null for a non-Activity context, after destroy(), or once the activity is collected.
     */
    final Activity getActivity() {
        return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
    }

    private Handler getCallBackHandler() {
        return mCallBackHandlerReference != null ? mCallBackHandlerReference.get() : null;
    }

    /**
     * Null clears the reference, so loadFinish and enablePullToRefresh messages are dropped from
     * then on.
     */
    public void setCallBackHandler(Handler handler) {
        if(handler == null) {
            mCallBackHandlerReference = null;
        } else {
            mCallBackHandlerReference = new WeakReference<Handler>(handler);
        }
    }

    /**
     * Returns null when no WebView was set, after destroy(), or once it is collected; every script
     * callback checks for this.
     */
    final WebView getWebView() {
        return mWebViewReference != null ? mWebViewReference.get() : null;
    }

    /**
     * Null clears the reference so script callbacks stop; otherwise the view is held only weakly.
     */
    public void setWebView(WebView view) {
        if(view == null) {
            mWebViewReference = null;
        } else {
            mWebViewReference = new WeakReference<WebView>(view);
        }
    }

    /**
     * Null Runnables are ignored. On the main thread the Runnable runs at once; from any other
     * thread it is posted to a new main-looper Handler and runs later, so the caller returns
     * before it finishes.
     */
    private void runInMainThread(Runnable r) {
        if(r == null) {
            return;
        }
        if(Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(r);
        }
    }

    /**
     * After this call, destroyed makes pending pay and login handlers ignore messages. The getters
     * for the activity, WebView and callback handler return null, and nulling mHandlers stops new
     * pay and login flows. The container reference is left as set.
     */
    public void destroy() {
        destroyed = true;
        mActivityWeakReference = null;
        mCallBackHandlerReference = null;
        mWebViewReference = null;
        if(mHandlers != null) {
            mHandlers.clear();
            mHandlers = null;
        }
        mDownloadManager = null;
        mContext = null;
    }
    
    
}
