/*
 * Drives the home tab fragment of MainActivity against the local shop server that the Browse.Shop
 * rule owns, and checks both the requests the fragment sends and what it shows. Every test starts
 * through startMain or startHome, which poll with Browse.await until the fragment, and then its
 * list, are ready. The tests then read the fragment's headerView, listView and current tag.
 * Request checks read Browse.requests(shop.server, 2), an ordered list of request bodies whose
 * index counts loads: 0 is the first home page, and later indices follow taps, scrolls and pulls.
 */
package com.talteren.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.view.activity.SubjectShoppingActivity;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab of the main screen against the local server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class PunchFragmentTest {

    /**
     * A new server for each test; tests read its url and catalogue, and one test edits the
     * catalogue before startHome so the first response already carries the change.
     */
    @Rule
    public final Browse.Shop shop = new Browse.Shop();
    /**
     * Set by startMain; home stays null until the tab tagged "main_tab_0" exists and has a view.
     */
    private MainActivity activity;
    private PunchFragment home;

    /**
     * The await's condition assigns home as a side effect, so later steps use the fragment it
     * found. Both the fragment and its view must exist because headerView and listView belong to
     * the view.
     */
    private void startMain() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Browse.await("the home tab", () -> (home = (PunchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("main_tab_0")) != null && home.getView() != null);
    }

    /**
     * startMain only waits for the fragment, and the list turns visible once the first page has
     * loaded, so tests that read data start here.
     */
    private void startHome() throws Exception {
        startMain();
        Browse.await("the home page", () -> home.listView.getVisibility() == View.VISIBLE);
    }

    /** The titles of the products the current tab shows. */
    private String shownTitles() {
        List<String> titles = new ArrayList<String>();
        // Reads the current tag's data, not the rendered rows; four products give a string like
        // "a,b,c,d" with no spaces.
        for (GambleBean bean : home.getCurrentTag().getTabDatas()) {
            titles.add(bean.title);
        }
        return String.join(",", titles);
    }

    /**
     * Waits for exactly the given number of requests, for the tag's checked flag to drop and for
     * the current tag to be the very object stored on the tapped child, so assertions after it see
     * the new page and not the old one.
     */
    private void tapTag(int index, int requests) throws Exception {
        home.headerView.getTagContainer().getChildAt(index).performClick();
        Object tag = home.headerView.getTagContainer().getChildAt(index).getTag();
        Browse.await("tab page " + requests, () -> Browse.requests(shop.server, 2).size() == requests
                && !home.getCurrentTag().checked && home.getCurrentTag() == tag);
    }

    /**
     * findViewById returns the first buy button in the list; walking up the parents until a view
     * is tagged with a GambleBuyViewHolder gives that product's whole row. With no buy button
     * shown, view is null and getTag throws.
     */
    private View firstRow() {
        View view = home.listView.getRefreshableView().findViewById(R.id.buy);
        while (!(view.getTag() instanceof GambleBuyViewHolder)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void homeTabShowsTheServersHomePage() throws Exception {
        startHome();
        // Request 0 is the initial load: onlytab 0 and pageid 0.
        JSONObject request = Browse.requests(shop.server, 2).get(0);
        assertEquals(0, request.getInt("onlytab"));
        assertEquals(0, request.getInt("pageid"));
        assertEquals(2, home.headerView.getPageCount());
        String header = Browse.text(home.headerView);
        assertTrue(header, header.contains("每期满员后开奖"));
        // The winner line may show any of three entries, so the pattern accepts each; (?s) lets .*
        // run across the newlines Browse.text puts between texts.
        assertTrue(header, header.matches("(?s).*恭喜 (大熊 获得 充值卡 100元|橙子 获得 手机 64G|阿青 获得 视频会员 年卡).*"));
        // The tag labels must appear in this order, each followed by a newline.
        assertTrue(header, header.contains("全部\n进度\n总需\n最新\n数码\n"));
        assertEquals("手机 64G,平板电脑,充值卡 100元,蓝牙耳机", shownTitles());
        // Thumbnails come back resolved against the server's url.
        assertTrue(home.getCurrentTag().getTabDatas().get(0).thumbnail.startsWith(shop.server.url()));
        String list = Browse.text(home.listView.getRefreshableView());
        assertTrue(list, list.contains("手机 64G") && list.contains("已售75%"));
    }

    @Test
    public void bannerAndProductTapsOpenTheirActions() throws Exception {
        startHome();
        View banner = home.headerView.findViewById(R.id.punch_header_banner);
        ((android.view.ViewGroup) banner).getChildAt(0).performClick();
        Intent subject = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectShoppingActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(1, new JSONObject(subject.getStringExtra("key_filter")).getInt("tagid"));

        // A click on the row itself, not its buy button, opens product 101's page in the web
        // screen.
        firstRow().performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(shop.server.url() + "pages/product/101.html", page.getStringExtra("key_url"));
    }

    @Test
    public void buyButtonAddsTheProductToTheCart() throws Exception {
        startHome();
        // The buy button inside the first row puts exactly one item, product 101, into the cart
        // singleton.
        firstRow().findViewById(R.id.buy).performClick();
        List<GambleBean> cart = ShoppingCartManager.getInstance(RuntimeEnvironment.getApplication()).getItems();
        assertEquals(1, cart.size());
        assertEquals(101, cart.get(0).productId);
    }

    @Test
    public void tabTapLoadsItsPageAndReTapReversesTheOrder() throws Exception {
        startHome();
        // Tab 4 makes request 1 with onlytab 1 and that tab's tagid 1 in the filter.
        tapTag(4, 2);
        JSONObject request = Browse.requests(shop.server, 2).get(1);
        assertEquals(1, request.getInt("onlytab"));
        assertEquals(1, request.getJSONObject("filter").getInt("tagid"));
        assertEquals("手机 64G,平板电脑,智能手表,移动电源", shownTitles());

        // Tab 1 sorts: the first tap sends order desc, and tapping it again (request 3) sends
        // orderby progress with order asc. Each response lists a different set of products in a
        // different order.
        tapTag(1, 3);
        assertEquals("desc", Browse.requests(shop.server, 2).get(2).getJSONObject("filter").getString("order"));
        assertEquals("蓝牙耳机,空气净化器,手机 64G,充值卡 100元", shownTitles());
        tapTag(1, 4);
        JSONObject filter = Browse.requests(shop.server, 2).get(3).getJSONObject("filter");
        assertEquals("progress", filter.getString("orderby"));
        assertEquals("asc", filter.getString("order"));
        assertEquals("电饭煲,电动牙刷,视频会员 年卡,平板电脑", shownTitles());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheLast() throws Exception {
        startHome();
        for (int page = 1; page <= 3; page++) {
            Browse.scrollToTheEnd(home.listView);
            // Expected totals are min(page, 2) + 1, so the three scrolls expect 2, 3 and 3
            // requests. The third scroll sends nothing because the second page was already the
            // last.
            int requests = Math.min(page, 2) + 1;
            Browse.await("page " + page, () -> Browse.requests(shop.server, 2).size() == requests
                    && !home.getCurrentTag().checked);
        }
        List<JSONObject> requests = Browse.requests(shop.server, 2);
        // The last page asked for is pageid 2. Ten products in all end with the last one, and
        // hasNextPage is false.
        assertEquals(2, requests.get(2).getInt("pageid"));
        assertEquals(1, requests.get(2).getInt("onlytab"));
        assertEquals(10, home.getCurrentTag().getTabDatas().size());
        assertEquals("电动牙刷", home.getCurrentTag().getTabDatas().get(9).title);
        assertFalse(home.getCurrentTag().hasNextPage());
    }

    @Test
    public void pullToRefreshReloadsTheHomePage() throws Exception {
        startHome();
        // A pull sends request 1 with onlytab 0, the whole home page again. The tab then holds 4
        // products, so the reload replaces the data and does not append to it.
        Browse.pull(home.listView);
        Browse.await("the reload", () -> Browse.requests(shop.server, 2).size() == 2 && !home.listView.isRefreshing());
        assertEquals(0, Browse.requests(shop.server, 2).get(1).getInt("onlytab"));
        assertEquals(4, home.getCurrentTag().getTabDatas().size());
    }

    @Test
    public void aTabIsLoadedAgainOnlyOnceTheRefreshIntervalHasPassed() throws Exception {
        // refreshinterval 2 goes into the catalogue before the first load. The test sleeps 2100 ms
        // for it, so it treats the value as seconds.
        shop.server.data.catalogue.root().put("refreshinterval", 2);
        startHome();
        tapTag(4, 2);
        home.headerView.getTagContainer().getChildAt(0).performClick();
        // Position 0 with checked false means the switch back to the first tab has finished
        // loading.
        Browse.await("the first tab", () -> home.getCurrentTag().position == 0 && !home.getCurrentTag().checked);
        int requests = Browse.requests(shop.server, 2).size();
        home.headerView.getTagContainer().getChildAt(4).performClick();
        Browse.await("the tab shown again", () -> home.getCurrentTag().position == 4);
        // Returning to tab 4 within the interval shows its kept data without a new request.
        assertEquals(requests, Browse.requests(shop.server, 2).size());

        // Sleeps past the 2 s interval with a 100 ms margin, so the next return to tab 4 loads
        // again with tagid 1.
        Thread.sleep(2100);
        home.headerView.getTagContainer().getChildAt(0).performClick();
        Browse.await("the first tab", () -> home.getCurrentTag().position == 0 && !home.getCurrentTag().checked);
        int before = Browse.requests(shop.server, 2).size();
        tapTag(4, before + 1);
        assertEquals(1, Browse.requests(shop.server, 2).get(before).getJSONObject("filter").getInt("tagid"));
    }

    @Test
    public void withoutNetworkTheNoDataViewShowsAndItsRetryLoads() throws Exception {
        // With the network off, startMain is used because the list never turns visible. No request
        // reaches the server, the no-data view shows and a toast says no_network_tips.
        Browse.setNetwork(false);
        startMain();
        assertEquals(View.VISIBLE, home.noDataView.getVisibility());
        assertEquals(activity.getString(R.string.no_network_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Browse.requests(shop.server, 2).size());

        Browse.setNetwork(true);
        // Once the network is back, the no-data view's action button loads the home page, hides
        // that view and fills the tab with 4 products.
        home.noDataView.findViewById(R.id.comp_no_data_action).performClick();
        Browse.await("the home page", () -> home.listView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.noDataView.getVisibility());
        assertEquals(4, home.getCurrentTag().getTabDatas().size());
    }
}
