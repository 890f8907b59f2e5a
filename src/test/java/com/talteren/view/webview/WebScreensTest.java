/*
 * Robolectric tests of the web screens and of the "Platform" JavaScript interface, with a local
 * ShopServer started per test. WebViews run under PostingWebView, a shadow that records each load
 * and post, so tests assert on the URLs, headers and POST bodies the code hands over and drive
 * page progress through the WebChromeClient. launch builds a page screen from a launch_vc_webView
 * launch on page, and login signs in by phone code. openPage fills the activity, webView, pageWeb
 * and platform fields, which the interface tests use. tearDown stops the server and resets
 * singletons, so logins and registrations from one test do not carry into the next.
 */
package com.talteren.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.onepunch.setttings.SettingsActivity;
import com.talteren.view.activity.LoginActivity;
import com.talteren.view.fragment.ShippingFragment;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.jump.WebJumpActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web screens (the page screen and its launch keys, the dialog page, the deep link, the web tabs, the app's
 * pages) and the JavaScript interface. WebViews render nothing here: the tests read what the code hands them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.PostingWebView.class)
public class WebScreensTest {

    private ShopServer server;
    private Application app;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The page every launch opens unless a test names another. Loads are compared against it.
        page = server.url() + "treasure_service/common?funid=41";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    /** Robolectric's WebView shadow that also keeps every URL and its headers, and what postUrl gets. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Every load and post, in call order. A test's count of loads is the size of this list.
         */
        public final List<String> urls = new ArrayList<String>();
        /**
         * Kept parallel to urls: index i holds the headers of load i, or null for a post.
         */
        public final List<Map<String, String>> headers = new ArrayList<Map<String, String>>();
        public byte[] postedData;
        public int posts;

        /**
         * Records the post and does not pass it on, so a post leaves no loaded URL in the base
         * shadow. The null entry keeps headers aligned with urls.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            urls.add(url);
            headers.add(null);
            postedData = postData;
            posts++;
        }

        /** loadUrl(url) comes here too. */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            this.headers.add(headers);
            super.loadUrl(url, headers);
        }

        public String last() {
            // The newest load or post. It throws if nothing was recorded.
            return urls.get(urls.size() - 1);
        }

        /** The session token in the phead header of the last load that had one. */
        public String lastPheadToken() throws Exception {
            // Walks back past posts, whose entries are null, to the newest load with headers. The
            // phead header must hold JSON with access_token. If no load had headers, the index
            // drops below 0 and get throws.
            for (int i = headers.size() - 1; ; i--) {
                if (headers.get(i) != null) {
                    return new JSONObject(headers.get(i).get("phead")).getString("access_token");
                }
            }
        }
    }

    private static PostingWebView web(View view) {
        // Returns the PostingWebView, because the class's @Config installs it for WebView.
        return (PostingWebView) Shadow.extract(view);
    }

    /** The "data" of the last POST body, which must be in the envelope. */
    private static JSONObject posted(View view) throws Exception {
        // The body is UTF-8 JSON. data is returned only when handle + shandle is 0, for example 0
        // and 0; any other sum returns null, and the test's next call on it fails.
        JSONObject body = new JSONObject(new String(web(view).postedData, StandardCharsets.UTF_8));
        return body.getInt("handle") + body.getInt("shandle") == 0 ? body.getJSONObject("data") : null;
    }

    private static void progress(View view, int progress) {
        // Calls the client the screen installed, as the engine would, so the page's visibility
        // follows the given percentage.
        shadowOf((WebView) view).getWebChromeClient().onProgressChanged((WebView) view, progress);
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // The next activity started through the application, built and run up to resume.
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Logs in by phone as the login screen does: funid 12, then 46 with the code. */
    private String login(String phone) throws Exception {
        AccountController account = AccountController.getInstance();
        // Same two steps as in the login screen: request a code, wait for the server to record it,
        // log in with it. The token is returned for the phead checks.
        account.requestVerifyCode(phone, 1);
        TestSupport.waitUntil("the code", () -> server.account.codeOf(phone) != null);
        account.loginWithAccount(phone, server.account.codeOf(phone));
        TestSupport.waitUntil("the login", account::isLoggedIn);
        return account.getToken();
    }

    /** A pull down as the pull view gets it while the web view takes the touches. */
    private static void pull(PullToRefreshBase<?> view) {
        // A down at y 50, moves at 80, 140, 200, 260 and 320, then an up at 320, all with the same
        // timestamp. A move reaches onTouchEvent only after onInterceptTouchEvent claims the
        // gesture.
        long now = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 320; y += 60) {
            MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0);
            if (view.onInterceptTouchEvent(move)) {
                view.onTouchEvent(move);
            }
        }
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 320, 0));
    }

    /** The page screen of a launch_vc_webView launch. */
    private ActivityController<ContentWebViewActivity> launch(JSONObject params) throws Exception {
        // htmlUrl is put into the caller's params object, so a params object passed to launch is
        // changed by it. The launch is dispatched from the application and the screen is built
        // from the intent it started.
        LaunchHelper.dispatchUri(app, new JSONObject().put("launch", "launch_vc_webView")
                .put("launchParams", params.put("htmlUrl", page)).toString());
        return Robolectric.buildActivity(ContentWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The object a page reaches as "Platform". */
    private static WebAppInterface platform(View webView) {
        // The object registered with the WebView under the name "Platform", the name a page uses.
        return (WebAppInterface) shadowOf((WebView) webView).getJavascriptInterface("Platform");
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now. Delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the web screen that the action opens. */
    private String pageOpenedBy(Runnable action) {
        // Returns key_url with the server's base removed. Example: server.url() +
        // "treasure_service/common?funid=26" gives "treasure_service/common?funid=26".
        action.run();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key_url").replace(server.url(), "");
    }

    /** 30 s without the page show the no-data view; its retry loads again and the page then shows. */
    private static void timeoutThenRetry(View root, View web, int pageId) {
        // Thirty seconds with no progress is enough to show the no-data view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shown(root, R.id.no_data_view));
        int loads = web(web).urls.size();
        root.findViewById(R.id.comp_no_data_action).performClick();
        // The retry adds exactly one load.
        assertEquals(loads + 1, web(web).urls.size());
        // Progress 100 after the retry brings back the page view and hides the no-data view.
        progress(web, 100);
        assertTrue(shown(root, pageId));
        assertFalse(shown(root, R.id.no_data_view));
    }

    @Test
    public void getCarriesPheadThenTheLoadedPageShows() throws Exception {
        // Logged in first, so the GET load must carry this token in phead.
        String token = login("13800000001");
        LaunchHelper.openWebView(app, page, "分享有礼");
        ContentWebViewActivity activity = startNext(ContentWebViewActivity.class);
        View root = activity.getWindow().getDecorView();
        assertEquals(page, web(activity.webView).last());
        assertEquals(token, web(activity.webView).lastPheadToken());
        assertEquals("分享有礼", ((TextView) activity.findViewById(R.id.comp_action_title)).getText().toString());
        // Until progress reaches 100 the progress bar shows and the WebView is hidden.
        assertTrue(shown(root, R.id.progressbar));
        assertFalse(shown(root, R.id.webview));
        progress(activity.webView, 100);
        assertFalse(shown(root, R.id.progressbar));
        assertTrue(shown(root, R.id.webview));
    }

    @Test
    public void postSendsTheEnvelopeWithPheadAndThePostData() throws Exception {
        JSONObject postData = new JSONObject().put("from", 3).put("productarray", new JSONArray().put(101));
        // usePost 1 sends page by postUrl. The postData fields sit in the envelope's data next to
        // phead.
        ContentWebViewActivity activity = launch(new JSONObject().put("usePost", 1).put("postData", postData)).get();
        assertEquals(page, web(activity.webView).last());
        JSONObject data = posted(activity.webView);
        assertTrue(data.getJSONObject("phead").has("access_token"));
        assertEquals(3, data.getInt("from"));
        assertEquals(101, data.getJSONArray("productarray").getInt(0));

        // withHead 0 keeps the postData fields but leaves phead out of data.
        ContentWebViewActivity headless = launch(new JSONObject().put("usePost", 1).put("withHead", 0).put("postData", postData)).get();
        data = posted(headless.webView);
        assertFalse(data.has("phead"));
        assertEquals(3, data.getInt("from"));
    }

    @Test
    public void timeoutAndOfflineShowNoDataAndRetryLoadsAgain() throws Exception {
        ContentWebViewActivity activity = launch(new JSONObject()).get();
        View root = activity.getWindow().getDecorView();
        // After the timeout and its retry, two loads are recorded.
        timeoutThenRetry(root, activity.webView, R.id.webview);

        // The page reloads itself while the network is gone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The page asks for a reload with no network: the load is still made, the third one.
        platform(activity.webView).reloadAll();
        assertEquals(3, web(activity.webView).urls.size());
        progress(activity.webView, 40);
        // Progress passes 100 while offline, yet the no-data view stays, because the screen checks
        // the network and not only progress.
        progress(activity.webView, 100);
        assertTrue(shown(root, R.id.no_data_view));
    }

    @Test
    public void backGoesToThePageWhenItTakesOverElseBackInThePageThenToTheBackLaunch() throws Exception {
        // takeOverBackPressed 1: the back button is handed to the page as
        // javascript:onBackPressed() and the screen stays open.
        ContentWebViewActivity taken = launch(new JSONObject().put("takeOverBackPressed", 1)).get();
        progress(taken.webView, 100);
        taken.findViewById(R.id.comp_action_back).performClick();
        assertEquals("javascript:onBackPressed()", web(taken.webView).last());
        assertFalse(taken.isFinishing());

        // showToolbar 1 with showTitle 0 shows the guide bar and hides the title bar.
        // backLaunchParams is the launch run when the screen closes.
        ContentWebViewActivity plain = launch(new JSONObject().put("showToolbar", 1).put("showTitle", 0)
                .put("backLaunchParams", new JSONObject().put("launch", "launch_vc_category").toString())).get();
        // The shadow is told the page has history, so back goes within the page.
        shadowOf(plain.webView).setCanGoBack(true);
        progress(plain.webView, 100);
        assertTrue(shown(plain.getWindow().getDecorView(), R.id.webview_guide_bar));
        assertFalse(shown(plain.getWindow().getDecorView(), R.id.list_titlebar));
        plain.findViewById(R.id.outter_webview_back_bt).performClick();
        // One goBack call, and the screen is not closed.
        assertEquals(1, shadowOf(plain.webView).getGoBackInvocations());
        shadowOf(plain.webView).setCanGoBack(false);
        // With no history, back finishes the screen and runs its back launch, which opens
        // CategoryActivity.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertEquals("com.talteren.view.activity.CategoryActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageLoginReloadsThePagesThatAskForIt() throws Exception {
        ContentWebViewActivity reloading = launch(new JSONObject()).get();
        // reloadWhenLogin 0 marks the second screen as one that must not reload.
        ContentWebViewActivity staying = launch(new JSONObject().put("reloadWhenLogin", 0)).get();
        AccountController.getInstance().requestVerifyCode("13800000002", 1);
        TestSupport.waitUntil("the code", () -> server.account.codeOf("13800000002") != null);

        // The page logs in with phone and code directly. from is 3. The three callbacks report
        // start, success and failure back to the page.
        platform(reloading.webView).gotoLoginDirectly(new JSONObject().put("phone", "13800000002")
                .put("code", server.account.codeOf("13800000002")).put("from", 3)
                .put("start_callback_js", "javascript:started()").put("success_callback_js", "javascript:loggedIn()")
                .put("fail_callback_js", "javascript:failed()").toString());
        PostingWebView web = web(reloading.webView);
        TestSupport.waitUntil("the login", () -> web.urls.contains("javascript:loggedIn()"));
        // Index 0 is the first load of page, so the start callback is the very next load.
        assertEquals("javascript:started()", web.urls.get(1));
        // page is loaded again after the start callback, and that reload carries the new token in
        // its headers.
        assertTrue(web.urls.lastIndexOf(page) > 1);
        assertEquals(AccountController.getInstance().getToken(), web.lastPheadToken());
        // The screen that opted out still has its first load only.
        assertEquals(1, web(staying.webView).urls.size());
    }

    @Test
    public void messagesReachThePagesRegisteredForThem() throws Exception {
        // Registers for refresh_check_in through the launch's registerMessage JSON array. The
        // second screen registers later from the page itself.
        ContentWebViewActivity byKey = launch(new JSONObject().put("registerMessage", "[\"refresh_check_in\"]")).get();
        ContentWebViewActivity byPage = launch(new JSONObject()).get();
        platform(byPage.webView).registerMessage("address_changed");
        // A third page sends, so delivery goes through the registrations and not back to the
        // sender.
        WebAppInterface sender = platform(launch(new JSONObject()).get().webView);
        sender.sendMessage("refresh_check_in", "done");
        sender.sendMessage("address_changed", "7");
        // Delivery is posted to the main looper and runs here.
        idle();
        // Each page gets only its own key, as a handleMessage call with the key and value in
        // single quotes.
        assertEquals("javascript:handleMessage('refresh_check_in','done')", web(byKey.webView).last());
        assertEquals("javascript:handleMessage('address_changed','7')", web(byPage.webView).last());
    }

    @Test
    public void pauseAndResumeAreToldToThePageThatAsks() throws Exception {
        // callbackWhenResumeAndPause 1: setup's resume has already told the page onResume().
        ActivityController<ContentWebViewActivity> controller = launch(new JSONObject().put("callbackWhenResumeAndPause", 1));
        assertEquals("javascript:onResume()", web(controller.get().webView).last());
        controller.pause();
        assertEquals("javascript:onPause()", web(controller.get().webView).last());
    }

    @Test
    public void pullToRefreshIsTurnedOnByThePageAndEndedByIt() throws Exception {
        ContentWebViewActivity activity = launch(new JSONObject()).get();
        progress(activity.webView, 100);
        // Pull to refresh starts disabled. Only the page can turn it on.
        assertEquals(PullToRefreshBase.Mode.DISABLED, activity.pullToRefreshWebView.getMode());
        platform(activity.webView).enablePullToRefresh(1);
        idle();
        pull(activity.pullToRefreshWebView);
        // The pull is handed to the page as javascript:reloadXML() and the refresh indicator keeps
        // running.
        assertEquals("javascript:reloadXML()", web(activity.webView).last());
        assertTrue(activity.pullToRefreshWebView.isRefreshing());
        // The page ends the refresh with loadFinish, which takes effect once the main looper runs.
        platform(activity.webView).loadFinish();
        idle();
        assertFalse(activity.pullToRefreshWebView.isRefreshing());
    }

    @Test
    public void pageOpensADialogPageThatPostsRetriesAfterTheTimeoutAndCloses() throws Exception {
        // A page asks for a dialog page on page. It opens as DialogWebViewActivity.
        platform(launch(new JSONObject()).get().webView).openDialogWebView(page);
        DialogWebViewActivity dialog = startNext(DialogWebViewActivity.class);
        View root = dialog.getWindow().getDecorView();
        View web = dialog.findViewById(R.id.dialog_webview);
        assertEquals(page, web(web).last());
        // The dialog page is posted, not loaded, and its envelope data carries add_or_check "1".
        assertEquals("1", posted(web).getString("add_or_check"));
        // The dim background starts fully transparent.
        assertEquals(0, dialog.rootLayout.getBackground().getAlpha());
        timeoutThenRetry(root, web, R.id.dialog_webview);
        // The first post and the retry are both posts.
        assertEquals(2, web(web).posts);
        // The dim background fades in to its own colour.
        assertEquals(app.getResources().getColor(R.color.dialog_webview_dim_color) >>> 24,
                dialog.rootLayout.getBackground().getAlpha());
        // The close button finishes the dialog screen.
        dialog.findViewById(R.id.dialog_webview_close_bt).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** The deep link as the system delivers it: its filter must lead to the jump screen. */
    private WebJumpActivity jump(Intent view) throws Exception {
        // Resolves the intent through the manifest, so the deep link's intent filter itself is
        // tested, not only the activity.
        assertEquals(WebJumpActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        WebJumpActivity activity = Robolectric.buildActivity(WebJumpActivity.class, view).setup().get();
        // The jump screen finishes on its own once it has handled the link, after its server
        // request.
        TestSupport.waitUntil("the jump", activity::isFinishing);
        return activity;
    }

    @Test
    public void pageLinkJumpsToTheScreenTheServerNamesForTheTag() throws Exception {
        ContentWebViewActivity activity = launch(new JSONObject()).get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A link on the server's host loads in the same WebView. The return value is not checked;
        // the recorded load is.
        client.shouldOverrideUrlLoading(activity.webView, server.url() + "s/help.html");
        assertEquals(server.url() + "s/help.html", web(activity.webView).last());
        // The app's own scheme is taken over and handed to the jump screen.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "onepunch://webjump?tag=period_1003"));

        WebJumpActivity jump = jump(shadowOf(activity).getNextStartedActivity());
        // The jump sends the link's tag to the share endpoint. The server's reply names the page
        // and title opened next.
        assertEquals("period_1003", server.callsOf("share", 1).get(0).data.getString("tag"));
        Intent opened = shadowOf(jump).getNextStartedActivity();
        assertEquals(server.url() + "treasure_service/common?funid=4&periodid=1003", opened.getStringExtra("key_url"));
        assertEquals("充值卡 100元", opened.getStringExtra("key_title"));

        // A page of another host goes to the browser, out of reach of the page bridge.
        int loads = web(activity.webView).urls.size();
        // A link on another host is taken over as well: nothing loads in the WebView and an
        // ACTION_VIEW intent carries the URL out.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://outside.example/page.html"));
        assertEquals(loads, web(activity.webView).urls.size());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/page.html", browser.getDataString());
    }

    @Test
    public void unknownOrMissingTagTellsTheJumpFailed() throws Exception {
        // An unknown period tag and a link with no tag both end with the failure toast and no
        // started screen.
        for (String link : new String[] {"onepunch://webjump?tag=period_9", "onepunch://webjump"}) {
            WebJumpActivity jump = jump(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals(app.getString(R.string.webview_jump_fail_tips), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(jump).getNextStartedActivity());
        }
    }

    /** A tab of the main screen, opened from its tab bar. */
    private View openTab(int tab) {
        // Built without an intent. The tab is then opened by its own click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildAt(tab).performClick();
        idle();
        // Drops what the start and the click opened, so later getNextStartedActivity calls see
        // only what the test does.
        shadowOf(app).clearNextStartedActivities();
        // Returns the view of the first visible fragment, or null if none shows.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void showWinTabPostsToFunid53AndReloadsOnLoginTokenExpiryAndPull() throws Exception {
        View tab = openTab(2);
        View web = tab.findViewById(R.id.webview);
        // The tab posts to funid 53 with an rd parameter that changes, so only the prefix is
        // compared.
        assertTrue(web(web).last().startsWith(server.url() + "treasure_service/common?funid=53&rd="));
        assertTrue(shown(tab, R.id.progressbar));
        progress(web, 100);
        assertFalse(shown(tab, R.id.progressbar));
        // R.id.webView with capital V is the pull view holding the page. R.id.webview is the
        // WebView inside it.
        assertTrue(shown(tab, R.id.webView));

        String token = login("13800000003");
        idle();
        // Login reposts the tab: the second post carries the new token.
        assertEquals(2, web(web).posts);
        assertEquals(token, posted(web).getJSONObject("phead").getString("access_token"));
        // An expired token posts a third time, now with an empty access_token.
        platform(web).tokenExpired("javascript:again()");
        idle();
        assertEquals(3, web(web).posts);
        assertEquals("", posted(web).getJSONObject("phead").getString("access_token"));

        progress(web, 100);
        platform(web).enablePullToRefresh(1);
        idle();
        // The pull view found by its id, the same view whose visibility was checked above.
        PullToRefreshBase<?> pull = tab.findViewById(R.id.webView);
        pull(pull);
        assertEquals("javascript:reloadXML()", web(web).last());
        platform(web).loadFinish();
        idle();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void shippingPagePostsItsParamsAndRetriesAfterTheTimeout() throws Exception {
        // The first commit gives the shipping page no screen: it is shown here on a plain one.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its WebView exists for the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShippingFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        View web = host.findViewById(R.id.webview);
        // The shipping page posts to funid 35. Its envelope asks for page 1 with action get and
        // ispage 2.
        assertTrue(web(web).last().startsWith(server.url() + "treasure_service/common?funid=35&rd="));
        JSONObject data = posted(web);
        assertEquals(2, data.getInt("ispage"));
        assertEquals("get", data.getString("action"));
        assertEquals(1, data.getInt("pageid"));

        timeoutThenRetry(root, web, R.id.webview);
        // The first post and the retry are both posts.
        assertEquals(2, web(web).posts);
    }

    @Test
    public void mineTabSettingsAndLoginOpenTheirPages() throws Exception {
        // Logged in first, so the mine tab opens its pages directly.
        login("13800000004");
        View mine = openTab(4);
        assertEquals("treasure_service/common?funid=26", pageOpenedBy(() -> mine.findViewById(R.id.charge).performClick()));
        assertEquals("treasure_service/common?funid=41", pageOpenedBy(() -> mine.findViewById(R.id.shareGift).performClick()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("treasure_service/pages/faq/faq.jsp", pageOpenedBy(() -> settings.findViewById(R.id.qa).performClick()));

        TextView tips = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.protocolTips);
        // The second clickable span of the protocol tips, at index 1, opens the violate page.
        ClickableSpan privacy = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[1];
        assertEquals("treasure_service/pages/agreement-declaration/violate.jsp", pageOpenedBy(() -> privacy.onClick(tips)));
    }

    // The JavaScript interface "Platform", each method called as a page calls it.
    private ContentWebViewActivity activity;
    /**
     * This field and the two below are set by openPage. Only the interface tests that call it use
     * them.
     */
    private View webView;
    private PostingWebView pageWeb;
    private WebAppInterface platform;

    private void openPage() {
        LaunchHelper.openWebView(app, page, "页面");
        activity = startNext(ContentWebViewActivity.class);
        webView = activity.webView;
        pageWeb = web(webView);
        // The same WebAppInterface object the page reaches as "Platform".
        platform = platform(webView);
    }

    private Intent started(String screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // screen is the class name after "com.talteren.", for example
        // "view.activity.LoginActivity".
        assertEquals("com.talteren." + screen, intent.getComponent().getClassName());
        return intent;
    }

    /** The JSON argument of the page function's last call. */
    private JSONObject lastCall(String function) throws Exception {
        // Keeps only the argument between "javascript:function(" and the last ")". Example:
        // "javascript:imageChoosed({...})" gives "{...}". The name is used as a regex as it
        // stands.
        return new JSONObject(pageWeb.last().replaceAll("^javascript:" + function + "\\((.*)\\)$", "$1"));
    }

    @Test
    public void loginCallsLogInAndGoBackToThePage() throws Exception {
        openPage();
        assertFalse(platform.isLogin());
        // gotoLogin opens the login screen and keeps the callback for after the login.
        platform.gotoLogin("javascript:loggedIn()");
        started("view.activity.LoginActivity");
        String token = login("13800000005");
        idle();
        // Logging in on the account controller, not through the screen, is enough to run the
        // page's callback.
        assertTrue(pageWeb.urls.contains("javascript:loggedIn()"));
        assertTrue(platform.isLogin());
        assertEquals(token, new JSONObject(platform.getPheadJsonString()).getString("access_token"));
        platform.getPheadJsonString("javascript:phead()");
        // With a callback, the phead JSON is passed back to the page as a single-quoted argument.
        assertEquals("javascript:phead('" + platform.getPheadJsonString() + "')", pageWeb.last());

        // Once logged in, checkLoginAndGoto posts the URL at once, with the token in phead.
        platform.checkLoginAndGoto(server.url() + "treasure_service/common?funid=61");
        assertEquals(server.url() + "treasure_service/common?funid=61", pageWeb.last());
        assertEquals(token, posted(webView).getJSONObject("phead").getString("access_token"));

        // An expired token: logged out, the page reloads without it, and login comes up again.
        platform.tokenExpired("javascript:again()");
        idle();
        assertFalse(platform.isLogin());
        // The page reloads with an empty token, and the login screen is started again.
        assertEquals(page, pageWeb.last());
        assertEquals("", pageWeb.lastPheadToken());
        started("view.activity.LoginActivity");
        login("13800000005");
        idle();
        // The callback given with the expired token runs after the new login.
        assertTrue(pageWeb.urls.contains("javascript:again()"));
    }

    @Test
    public void payGoesToPayManagerAndItsResultBackToThePage() throws Exception {
        openPage();
        // Alipay (type 1): its stand-in answers cancelled.
        platform.gotoPay("{\"start_callback_js\":\"javascript:payStart()\",\"success_callback_js\":\"javascript:paid()\","
                + "\"fail_callback_js\":\"javascript:payFailed()\",\"payinfo\":{\"type\":1,\"content\":\"orderid=77\"}}");
        TestSupport.waitUntil("the payment's end", () -> pageWeb.urls.contains("javascript:payFailed()"));
        // The start callback is the load right after the page's first load.
        assertEquals("javascript:payStart()", pageWeb.urls.get(1));
        assertFalse(pageWeb.urls.contains("javascript:paid()"));
    }

    @Test
    public void sharePanelSharesWhatThePageGaveAndRequestsItsCallback() throws Exception {
        openPage();
        String callback = server.url() + "share/common?funid=2";
        platform.showSharePanel("标题", "描述", page, server.url() + "images/p101.png", callback);
        // The panel is the newest popup the application showed.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // Not granted: the share is cancelled and nothing is reported.
        panel.getContentView().findViewById(R.id.share_panel_weixin).performClick();
        assertFalse(panel.isShowing());

        // Lets the next share succeed, so shareDirectly reports success and requests the callback
        // URL.
        UMSocialService.grantNextShare(SHARE_MEDIA.QQ);
        platform.shareDirectly("标题", "描述", page, "", callback, 5);
        assertEquals(app.getString(R.string.share_result_success), ShadowToast.getTextOfLatestToast());
        // Polled because the callback request finishes off the test thread.
        TestSupport.waitUntil("the callback", () -> server.callsOf("share", 2).size() == 1);

        // The longer form adds the panel's title and the QR-code parameter.
        platform.showSharePanel("标题", "描述", page, "", callback, "晒单分享", "{\"detail\":\"d\"}");
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("晒单分享", ((TextView) content.findViewById(R.id.share_panel_title)).getText().toString());
        content.findViewById(R.id.share_panel_qrcode).performClick();
        // The QR-code item opens the share screen with the page's JSON unchanged.
        assertEquals("{\"detail\":\"d\"}", started("view.activity.QrcodeShareActivity").getStringExtra("qrcode_param"));
    }

    @Test
    public void screenCallsChangeTheWebScreen() throws Exception {
        openPage();
        // A page can run any launch key, here the category screen.
        platform.launch(new JSONObject().put("launch", "launch_vc_category").toString());
        started("view.activity.CategoryActivity");
        platform.updateTitle("新标题");
        assertEquals("新标题", ((TextView) activity.findViewById(R.id.comp_action_title)).getText().toString());
        platform.showLoading();
        // showLoading opens a dialog and dismissLoading closes it. Both act on the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        platform.dismissLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        platform.hidePageLoading();
        // hidePageLoading and showPageLoading switch only the progress bar.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        platform.showPageLoading();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        // The page can close its own screen.
        platform.finishSelf();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionButtonsReplaceTheTitleBarItemsAndActOnClick() throws Exception {
        openPage();
        // Two text buttons: one runs a launch, the other runs JavaScript in the page.
        String buttons = new JSONArray()
                .put(new JSONObject().put("type", 2).put("src", "分类")
                        .put("action", new JSONObject().put("launch", "launch_vc_category").toString()))
                .put(new JSONObject().put("type", 2).put("src", "刷新").put("javascript", "javascript:refresh()")).toString();
        platform.setActionButtons(buttons);
        // Set twice, yet two items remain, so a new set replaces the old items and does not add to
        // them.
        platform.setActionButtons(buttons);
        ViewGroup items = activity.findViewById(R.id.comp_action_views);
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        started("view.activity.CategoryActivity");
        items.getChildAt(1).performClick();
        // The second button's JavaScript goes into this page.
        assertEquals("javascript:refresh()", pageWeb.last());
    }

    /**
     * Native graphics mode, so the compressed JPEG file holds real image bytes for the md5 the
     * page receives.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCallsOpenThePickerAndViewerAndThePickReachesThePage() throws Exception {
        openPage();
        File image = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // max_count, edit_type, current_index and the selected paths, as a page passes them.
        String args = new JSONObject().put("max_count", 3).put("edit_type", 2).put("current_index", 0)
                .put("selected_paths", new JSONArray().put(new JSONObject().put("path", image.getPath()))).toString();
        ArrayList<String> paths = new ArrayList<String>(Arrays.asList(image.getPath()));

        platform.chooseImage(args);
        Intent choose = started("imagechoose.ImageChooseActivity");
        // The picker gets the page's limit and its already selected paths.
        assertEquals(3, choose.getIntExtra("key_max_count", 0));
        assertEquals(paths, choose.getStringArrayListExtra("key_select_image_paths"));
        // The picker's result comes back through the screen's onActivityResult, which calls the
        // page's imageChoosed.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("key_edit_type", 2).putStringArrayListExtra("key_select_image_paths", paths));
        JSONObject chosen = lastCall("imageChoosed").getJSONArray("selected_images").getJSONObject(0);
        assertEquals(image.getPath(), chosen.getString("path"));
        // Each chosen image reaches the page with its path and a non-empty md5 of the file.
        assertFalse(chosen.getString("md5").isEmpty());

        // The same arguments open the full-screen viewer on the selected paths.
        platform.reviewImage(args);
        Intent review = started("gallery.CompFullScreenViewActivity");
        assertEquals(paths, review.getStringArrayListExtra("iconPath"));
    }

    @Test
    public void cartCallsAddToTheCartAndHandItBack() throws Exception {
        openPage();
        // The item JSON is the catalogue's own record for product 104, as the server would give it
        // to a page.
        platform.addShoppingItem(new JSONObject().put("shopping_items", new JSONArray()
                .put(server.data.catalogue.product(104))).toString());
        // The add runs through the main looper.
        idle();
        assertEquals(104, ShoppingCartManager.getInstance(app).getItems().get(0).productId);
        platform.fetchShoppingItems();
        // fetchShoppingItems hands the cart to the page's shoppingListChanged, with the product id
        // under pid.
        assertEquals(104, lastCall("shoppingListChanged").getJSONArray("shopping_items").getJSONObject(0).getLong("pid"));
    }
}
