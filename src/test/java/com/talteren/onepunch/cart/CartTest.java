/*
 * Builds the main screen and a content web screen pointed at the local server, and takes the
 * Platform JavaScript interface from its web view to add items as a page would. Logged out, an
 * item is only cached in shopping_list_cache and counted on the fourth tab's badge. The cart tab
 * then fetches product data by funid 63, and logging in pushes the local cart through funid 58.
 * Logged in, an add goes straight to the server cart, and the server's cart replaces the local
 * cache.
 */
package com.talteren.onepunch.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.component.IconImageView;
import com.talteren.view.webview.ContentWebViewActivity;
import com.talteren.view.webview.appinterface.WebAppInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Adding to the cart as a page does (Platform.addShoppingItem), with the main screen's badge and
 * toast, logged out (kept locally) and logged in (funid 58); after login the local cart goes to
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    public static final String PHONE = "13800000001";

    private ShopServer server;
    private Application app;
    private MainActivity main;
    private WebAppInterface platform;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The main screen is built first, so the badge on its tab bar is present to show the
        // cart's count.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent page = new Intent(app, ContentWebViewActivity.class).putExtra("key_url", server.url() + "page.html");
        View root = Robolectric.buildActivity(ContentWebViewActivity.class, page).setup().get().getWindow().getDecorView();
        // Takes the object registered as Platform, so calls go through the same code a page's
        // JavaScript reaches.
        platform = (WebAppInterface) shadowOf((WebView) root.findViewById(R.id.webview)).getJavascriptInterface("Platform");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    /**
     * Logs in through the app's own login (a code by funid 12, then funid 46) and waits for the
     * cart's sync that follows.
     */
    public static void login(ShopServer server, String phone) throws Exception {
        AccountController account = AccountController.getInstance();
        account.requestVerifyCode(phone, 1);
        TestSupport.waitUntil("the code", () -> server.account.codeOf(phone) != null);
        account.loginWithAccount(phone, server.account.codeOf(phone));
        TestSupport.waitUntil("the login", account::isLoggedIn);
        // Waits on the manager's syncing field, so the caller continues only after the post-login
        // cart sync has finished, not just after the login.
        TestSupport.waitUntil("the cart's sync", () -> !ShoppingCartManager.getInstance(null).syncing);
    }

    /** The page calls the interface on its own thread. */
    private void pageAdds(String items) throws Exception {
        // Runs the call on its own thread, as a page's JavaScript does; join ensures the call has
        // returned before the test waits for its toast.
        Thread page = new Thread(() -> platform.addShoppingItem("{\"shopping_items\":" + items + "}"));
        page.start();
        page.join();
    }

    private String badge() throws Exception {
        // Child 3 of the tab bar is the cart tab; the text of its red dot is read through
        // reflection on IconImageView's text field.
        View tab = ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildAt(3);
        Field text = IconImageView.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(tab.findViewById(R.id.tab_red_dot));
    }

    private String savedCart() {
        // Mode 0 is MODE_PRIVATE; the cache key holds the cart as JSON text, or an empty string
        // when nothing is saved.
        return app.getSharedPreferences("shopping_list_cache", 0).getString("cache", "");
    }

    @Test
    public void loggedOutTheItemStaysLocalUntilLoginPushesItToTheServer() throws Exception {
        pageAdds("[{\"pid\":101,\"title\":\"手机\",\"purchaseinit\":1,\"purchasespan\":1,\"lastcount\":1302}]");
        TestSupport.waitUntil("the toast", () -> ShadowToast.showedToast(app.getString(R.string.shopping_list_add_success)));

        assertEquals("1", badge());
        assertTrue(savedCart().contains("\"pid\":101"));
        // No funid 58 call yet, because the logged-out add never touches the server cart.
        assertTrue(server.callsOf("treasure_service", 58).isEmpty());

        // the cart tab fetches the products' data by funid 63
        ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildAt(3).performClick();
        // The title 手机 64G comes from the server, while the page sent only 手机, so seeing it shows
        // the funid 63 data arrived.
        TestSupport.waitUntil("the product's data", () -> main.findViewById(R.id.titleTextView) != null
                && "手机 64G".equals(((TextView) main.findViewById(R.id.titleTextView)).getText().toString()));
        // The fetched product data is also written back into the local cache.
        assertTrue(savedCart().contains("手机 64G"));
        assertEquals(Arrays.asList(101L), pids(server.callsOf("treasure_service", 63).get(0)));

        login(server, PHONE);
        TestSupport.waitUntil("the server's cart", () ->
                server.cart.cartOf(server.data.userByPhone(PHONE)).equals(Arrays.asList(101L)));
        assertEquals(Arrays.asList(101L), pids(server.callsOf("treasure_service", 58).get(0)));
    }

    @Test
    public void loggedInTheItemGoesToTheServerCart() throws Exception {
        login(server, PHONE);
        pageAdds("[{\"pid\":103,\"title\":\"充值卡\"}]");
        TestSupport.waitUntil("the toast", () -> ShadowToast.showedToast(app.getString(R.string.shopping_list_add_success)));

        // The page sent only pid and title, yet the server's cart holds the item as pid 103.
        assertEquals(Arrays.asList(103L), server.cart.cartOf(server.data.userByPhone(PHONE)));
        assertEquals("1", badge());
        // the server's cart replaced the local one
        assertTrue(savedCart().contains("充值卡 100元"));
    }

    static java.util.List<Long> pids(ShopServer.Call call) throws Exception {
        java.util.List<Long> pids = new java.util.ArrayList<Long>();
        // Reads pid_array as longs; a call without that key makes getJSONArray throw
        // JSONException.
        for (int i = 0; i < call.data.getJSONArray("pid_array").length(); i++) {
            pids.add(call.data.getJSONArray("pid_array").getLong(i));
        }
        return pids;
    }
}
