/*
 * Tests ShoppingListActivity, opened through LaunchHelper's shopping-list launch, against a new
 * ShopServer for each test. openCart parses catalogue products into the local ShoppingCartManager,
 * then logs in so the cart goes to the server. It waits until the server holds every product, then
 * builds the screen and waits for one row per product. Rows are found by scanning the list for
 * children with a title view and are matched by title, so count, click and row all assume titles
 * differ. Server traffic is checked through server.callsOf with a service name and funid.
 */
package com.talteren.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.CartTest;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.activity.ShoppingListActivity;
import com.talteren.view.component.ItemScrollListView;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cart screen as launch_vc_shopping_list opens it: the server's cart with the local counts,
 * counts within the product's limits, select and delete, pull-to-refresh, the empty cart and the
 * checkout page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * Set per test in setUp; screen is set by openCart or by the test itself.
     */
    private ShopServer server;
    private Application app;
    private Activity screen;

    /**
     * Each test gets its own server, and tearDown stops it and resets the singletons, so cart and
     * account state never carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    /** Puts the products in the cart, logs in (the cart goes to the server) and opens the cart screen. */
    private void openCart(long... pids) throws Exception {
        ArrayList<GambleBean> items = new ArrayList<GambleBean>();
        for (long pid : pids) {
            // Beans are parsed from the server's own catalogue JSON, so the local cart holds what
            // the app would parse from a response.
            items.add((GambleBean) JsonInjectUtils.parseObject(GambleBean.class, server.data.catalogue.product(pid)));
        }
        ShoppingCartManager.getInstance(app).addItems(items);
        CartTest.login(server, CartTest.PHONE);
        // The login sends the local cart up; the screen opens only after the server's cart for
        // that user has as many products as were passed in.
        TestSupport.waitUntil("the server's cart", () ->
                server.cart.cartOf(server.data.userByPhone(CartTest.PHONE)).size() == pids.length);
        // The launch is built as a string and resolved back into an intent, so the screen gets its
        // extras through the app's own launch parsing. The 5 comes back as "from" in the checkout
        // post.
        Intent intent = LaunchHelper.resolveIntent(app, LaunchHelper.buildShoppingListLaunch(app, 5).toString());
        screen = Robolectric.buildActivity(ShoppingListActivity.class, intent).setup().get();
        TestSupport.waitUntil("the rows", () -> rows().size() == pids.length);
    }

    private List<View> rows() {
        ItemScrollListView list = (ItemScrollListView) screen.findViewById(R.id.listView);
        ViewGroup inner = list.getRefreshableView();
        List<View> rows = new ArrayList<View>();
        // The visibility check sits in the loop condition, so a hidden list (the empty cart)
        // yields no rows. Children without a titleTextView are not product rows and are skipped.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < inner.getChildCount(); i++) {
            if (inner.getChildAt(i).findViewById(R.id.titleTextView) != null) {
                rows.add(inner.getChildAt(i));
            }
        }
        return rows;
    }

    private View row(String title) {
        for (View row : rows()) {
            if (title.equals(((TextView) row.findViewById(R.id.titleTextView)).getText().toString())) {
                return row;
            }
        }
        // A missing title fails the test with that title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    private String count(String title) {
        return ((EditText) row(title).findViewById(R.id.willingCountEditText)).getText().toString();
    }

    private void click(String title, int id) {
        row(title).findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The finger pulls the list down from its top. */
    private static void pullDown(View list) {
        // Every event uses the down time t; the finger goes down at y 10, moves from y 30 to 610
        // in steps of 20 (30 moves, each event time t + y), then lifts at 610 at t + 700.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void countsStayWithinTheProductsLimitsAndSurviveARefresh() throws Exception {
        openCart(103); // starts at 10, steps of 10, 40 left
        assertEquals("10", count("充值卡 100元"));
        // Trace: plus takes 10 to 20; buy-all jumps to the 40 left, and another plus stays at that
        // cap; minus steps back to 30.
        click("充值卡 100元", R.id.plusButton);
        assertEquals("20", count("充值卡 100元"));
        click("充值卡 100元", R.id.buyAllButton);
        click("充值卡 100元", R.id.plusButton);
        assertEquals("40", count("充值卡 100元"));
        click("充值卡 100元", R.id.minusButton);
        assertEquals("30", count("充值卡 100元"));

        EditText edit = (EditText) row("充值卡 100元").findViewById(R.id.willingCountEditText);
        edit.requestFocus();
        // While the field has focus, 99 is clamped at once to the 40 left. 13 is kept until focus
        // leaves and then becomes 20, and the total shows 20.
        edit.setText("99");
        assertEquals("40", count("充值卡 100元"));
        edit.setText("13");
        edit.clearFocus();
        assertEquals("20", count("充值卡 100元"));
        assertEquals("合计：¥20", text(R.id.sumbitTotalMoneyTextView));

        pullDown((ItemScrollListView) screen.findViewById(R.id.listView));
        // Two funid 57 calls mean the opening load plus the pull. The count is still 20
        // afterwards, so the local count outlives the server's refresh.
        TestSupport.waitUntil("the refresh", () -> server.callsOf("treasure_service", 57).size() == 2
                && !((ItemScrollListView) screen.findViewById(R.id.listView)).isRefreshing());
        assertEquals("20", count("充值卡 100元"));
    }

    @Test
    public void deleteTakesTheSelectedOutOfTheServerCart() throws Exception {
        openCart(101, 102, 103);
        ((TextView) screen.findViewById(R.id.comp_action_right_text)).performClick();
        CheckBox all = (CheckBox) screen.findViewById(R.id.editSelectAllCheckBox);
        all.performClick();
        assertEquals("已选3件", text(R.id.editSelectProductCountTextView));
        // A second select-all click clears every selection, and with nothing selected the delete
        // button is disabled.
        all.performClick();
        assertFalse(screen.findViewById(R.id.editDeleteButton).isEnabled());

        // In edit mode a row click selects that row.
        row("平板电脑").performClick();
        assertEquals("已选1件", text(R.id.editSelectProductCountTextView));
        screen.findViewById(R.id.editDeleteButton).performClick();
        // Delete asks first; the dialog's confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.comp_dialog_confirm).performClick();

        TestSupport.waitUntil("the delete", () -> !server.callsOf("treasure_service", 59).isEmpty() && rows().size() == 2);
        // Product 102 was the only one selected, so the server cart keeps 103 and 101 in that
        // stored order, and funid 59's pid_array starts with 102.
        assertEquals(Arrays.asList(103L, 101L), server.cart.cartOf(server.data.userByPhone(CartTest.PHONE)));
        assertEquals(102L, server.callsOf("treasure_service", 59).get(0).data.getJSONArray("pid_array").getLong(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listStatusLayout).getVisibility());
    }

    @Test
    public void checkoutOpensTheOrderPageWithTheProductsAndCounts() throws Exception {
        openCart(101, 103);
        // One plus on the phone row makes its count 2.
        click("手机 64G", R.id.plusButton);
        screen.findViewById(R.id.submitButton).performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Checkout POSTs to funid 61. The body has "from" 5 from the launch and lists 103 with
        // count 10 before 101 with count 2.
        assertEquals(server.url() + "treasure_service/common?funid=61", page.getStringExtra("key_url"));
        assertTrue(page.getBooleanExtra("key_use_post", false));
        JSONObject post = new JSONObject(page.getStringExtra("key_post_data"));
        assertEquals(5, post.getInt("from"));
        assertEquals("[{\"productid\":103,\"count\":10},{\"productid\":101,\"count\":2}]",
                post.getJSONArray("productarray").toString());
    }

    @Test
    public void theEmptyCartsButtonLeadsToTheHomeTab() throws Exception {
        // Opened with from 0, no login and nothing in the cart, so the test waits for the no-data
        // view instead of rows.
        Intent intent = LaunchHelper.resolveIntent(app, LaunchHelper.buildShoppingListLaunch(app, 0).toString());
        screen = Robolectric.buildActivity(ShoppingListActivity.class, intent).setup().get();
        TestSupport.waitUntil("the empty cart", () -> screen.findViewById(R.id.noDataview).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.comp_no_data_action).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default tells a missing extra apart from tab 0.
        assertEquals(0, home.getIntExtra("main_current_tab", -1));
    }
}
