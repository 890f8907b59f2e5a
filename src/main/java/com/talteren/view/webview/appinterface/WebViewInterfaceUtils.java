/*
 * Configures Android WebViews, decides whether a tapped link stays in the view or is handed to
 * another app, posts JSON bodies to a URL, and tears views down. A static list of weak references
 * records the views whose network image loading may be switched. setCanBlockNetworkImage registers
 * a view and applies the current Wi-Fi-only image setting, and setWebViewBlockNetworkImage later
 * pushes one value to every registered view still alive. Both methods that walk the list lock on
 * the class and drop cleared references as they go, so views that are garbage-collected leave the
 * list without being removed explicitly.
 */
package com.talteren.view.webview.appinterface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.onepunch.setttings.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebViewInterfaceUtils {

    /**
     * 设置full功能允许在本地使用
     */
    public static void setFullFunctionForWebView(Context context, WebView webView) {
        if (webView != null) {
            // Any exception is swallowed, so a failure part way leaves the view partly configured,
            // for example when a null context fails at the database path after the earlier
            // settings are applied.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Remote debugging follows the test-server switch; the call exists only from
                    // API 19, hence the version check.
                    WebView.setWebContentsDebuggingEnabled(TestServerSetting.isTestServer());
                }
                // A plain WebChromeClient replaces any chrome client set on this view before.
                webView.setWebChromeClient(new WebChromeClient());
                WebSettings webSettings = webView.getSettings();
                if (webSettings != null) {
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    //使用缓存(假如本地有就从本地加载，否则从网络加载)
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    webSettings.setDatabaseEnabled(true);
                    // The database lives in the app-private "database" directory, which getDir
                    // creates if it is absent.
                    webSettings.setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
                    webSettings.setGeolocationEnabled(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created lazily under the class lock; each live view appears at most once because
     * registration checks identity first.
     */
    private static ArrayList<WeakReference<WebView>> mCanBlockNetworkImageWeakReferences;

    /**
     * Passing false does nothing at all: it neither unregisters the view nor clears a block set
     * earlier. The view must be non-null, since getSettings is called on it even though
     * registration ignores null.
     */
    public static void setCanBlockNetworkImage(Context context, WebView webView, boolean canBlockNetworkImage) {
        if (canBlockNetworkImage) {
            addWebViewToCanBlockNetworkImageReferences(webView);
            NotifySettings settings = SettingsManager.getInstance(context.getApplicationContext()).getSettings();
            WebSettings webSettings = webView.getSettings();
            // With Wi-Fi-only images on and mobile data in use, images are blocked; on Wi-Fi, or
            // with the option off, they load.
            if (settings.isWifiOnlyImages() && !com.base.lib.net.NetworkUtils.isWifiConnected(context.getApplicationContext())) {
                webSettings.setBlockNetworkImage(true);
            } else {
                webSettings.setBlockNetworkImage(false);
            }
        }
    }

    /**
     * Does nothing until some view has been registered, since the list is created only on
     * registration.
     */
    public static void setWebViewBlockNetworkImage(boolean blockNetworkImage) {
        synchronized (WebViewInterfaceUtils.class) {
            if (mCanBlockNetworkImageWeakReferences != null) {
                ArrayList<WeakReference<WebView>> invalidReferences = new ArrayList<WeakReference<WebView>>();
                for (WeakReference<WebView> weakReference : mCanBlockNetworkImageWeakReferences) {
                    if (weakReference == null) {
                        invalidReferences.add(weakReference);
                        continue;
                    }
                    WebView webView = weakReference.get();
                    if (webView == null) {
                        invalidReferences.add(weakReference);
                        continue;
                    }
                    WebSettings webSettings = webView.getSettings();
                    if (webSettings != null) {
                        webSettings.setBlockNetworkImage(blockNetworkImage);
                    }
                }
                // Stale entries are removed after the loop, because removing inside a for-each
                // loop over an ArrayList throws ConcurrentModificationException.
                mCanBlockNetworkImageWeakReferences.removeAll(invalidReferences);
            }
        }
    }

    public static void addWebViewToCanBlockNetworkImageReferences(WebView webView) {
        if (webView != null) {
            synchronized (WebViewInterfaceUtils.class) {
                if (WebViewInterfaceUtils.mCanBlockNetworkImageWeakReferences == null) {
                    WebViewInterfaceUtils.mCanBlockNetworkImageWeakReferences = new ArrayList<WeakReference<WebView>>();
                }
                ArrayList<WeakReference<WebView>> invalidReferences = new ArrayList<WeakReference<WebView>>();
                for (WeakReference<WebView> weakReference : WebViewInterfaceUtils.mCanBlockNetworkImageWeakReferences) {
                    if (weakReference == null) {
                        invalidReferences.add(weakReference);
                        continue;
                    }
                    if (weakReference.get() == null) {
                        invalidReferences.add(weakReference);
                        continue;
                    }
                    // Views are matched by identity; this early return leaves any stale entries
                    // found so far for a later call to remove.
                    if (weakReference.get() == webView) {
                        return;
                    }
                }
                WebViewInterfaceUtils.mCanBlockNetworkImageWeakReferences.removeAll(invalidReferences);
                WebViewInterfaceUtils.mCanBlockNetworkImageWeakReferences.add(new WeakReference<WebView>(webView));
            }
        }
    }

    /**
     * 链接跳转，主要处理一些app能做的事情（phone，mail，maill等）; a page on another host than the
     * shown page's and the app server's goes to the browser too, out of reach of the page bridge.
     */
    public static boolean handleUrlIntent(Context context, String pageUrl, String url) {
        // True means the caller must not load the URL in the view itself.
        boolean isOverLoading = false;
        if ((url.startsWith("http://") || url.startsWith("https://")) && isTrustedHost(pageUrl, url)) {
            isOverLoading = false;
        } else {
            isOverLoading = true;
            try {
                Uri uri = Uri.parse(url);
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(launchIntent);
            } catch (Exception e) {
                // An outside page that no app opens still stays out of the view.
                isOverLoading = url.startsWith("http://") || url.startsWith("https://");
            }
        }
        return isOverLoading;
    }

    /**
     * Hosts are compared ignoring case; a URL with no host, or a null page URL, cannot match the
     * page's host.
     */
    private static boolean isTrustedHost(String pageUrl, String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(BaseApi.getHost()).getHost())
                || pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()));
    }

    /**
     * POST提交数据到指定url
     */
    public static void postUrlData(WebView webView, String postUrl, JSONObject result) {
        // The body is the envelope {"handle":0,"shandle":0,"data":result}; if building it fails,
        // the trace is printed and whatever was put so far is still posted.
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("handle", 0);
            postParam.put("shandle", 0);
            postParam.put("data", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.postUrl(postUrl, EncodingUtils.getBytes(postParam.toString(), "UTF-8"));
    }

    /**
     * 销毁webview
     */
    public static void destroyWebView(WebView webView) {
        // Removing the view from its parent before destroy keeps a destroyed view out of the
        // layout; the view must not be used after this.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
