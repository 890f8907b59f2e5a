/*
 * Tests open the subject list the way the app does. They dispatch a launch JSON through
 * LaunchHelper and build the activity from the intent that call started. The products come from
 * the server of the Browse.Shop rule, and product lists are funid 2 calls whose request data the
 * tests read for filter, isall, onlytab and pageid. The progress-ordered subject has 10 products
 * served four to a page, and the tagid 1 subject has only four. Add-all therefore asks the server
 * for the whole subject while pages remain, or adds only the shown products otherwise.
 */
package com.talteren.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.cart.ShoppingCartManager;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.view.component.IconImageView;
import com.talteren.view.fragment.Browse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** A subject's product list, opened by its launch with a filter, against the local shop.server. */
@RunWith(RobolectricTestRunner.class)
public class SubjectShoppingActivityTest {

    /**
     * The filter must reach the server unchanged, which is why the request's filter object is
     * compared to this exact string.
     */
    private static final String FASTEST = "{\"orderby\":\"progress\",\"order\":\"desc\"}";

    /**
     * The rule gives each test a new server and resets the app singletons afterwards, so the cart
     * and the badge start empty.
     */
    @Rule
    public final Browse.Shop shop = new Browse.Shop();
    private SubjectShoppingActivity activity;

    /**
     * The filter is spliced into the launch JSON as a raw object, not as a quoted string. The wait
     * ends once the first page is shown and no load is in progress.
     */
    private void open(String filter, int shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchHelper.dispatchUri(app, "{\"launch\":\"launch_vc_subject\",\"launchParams\":{\"title\":\"专题\",\"filter\":"
                + filter + "}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(SubjectShoppingActivity.class, intent).setup().get();
        Browse.await("the first page", () -> activity.products.size() == shown && !activity.loading);
    }

    /**
     * The cart is a singleton reached with the activity as context, so it holds whatever this test
     * added.
     */
    private List<GambleBean> cart() {
        return ShoppingCartManager.getInstance(activity).getItems();
    }

    private String badge() throws Exception {
        // The badge count is kept in the private "text" field of IconImageView and is read by
        // reflection; the first IconImageView in the window is taken as the cart badge.
        Field text = IconImageView.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(Browse.find(activity.getWindow().getDecorView(), IconImageView.class));
    }

    @Test
    public void pagesTheFilteredProductsAndShowsTheirCount() throws Exception {
        open(FASTEST, 4);
        JSONObject request = Browse.requests(shop.server, 2).get(0);
        assertEquals(FASTEST, request.getJSONObject("filter").toString());
        // A plain page request asks with isall 0 and onlytab 1.
        assertEquals(0, request.getInt("isall"));
        assertEquals(1, request.getInt("onlytab"));
        // The count label is formatted from the subject's total of 10, not from the four rows
        // shown.
        assertEquals(activity.getString(R.string.subject_total_count, 10),
                ((TextView) activity.findViewById(R.id.totalCountTextView)).getText().toString());
        String list = Browse.text(activity.productList);
        assertTrue(list, list.contains("蓝牙耳机\n已售95%"));

        for (int page = 1; page <= 2; page++) {
            Browse.scrollToTheEnd(activity.productList);
            // With four per page capped at the total of 10, page 1 brings the count to 8 and page
            // 2 to min(10, 12) = 10.
            int shown = Math.min(10, 4 * (page + 1));
            Browse.await("page " + page, () -> activity.products.size() == shown && activity.canLoadMore);
        }
        // Requests 0 to 2 are pages 0 to 2, so the third one asks for pageid 2.
        assertEquals(2, Browse.requests(shop.server, 2).get(2).getInt("pageid"));
        assertEquals("电饭煲", activity.products.get(9).title);
        // After the last page the activity holds -1 as its page index.
        assertEquals(-1, activity.pageIndex);
    }

    @Test
    public void addAllAsksForAllPagesWhileSomeAreNotLoaded() throws Exception {
        open(FASTEST, 4);
        activity.findViewById(R.id.addAllTextView).performClick();
        // Request 1 is the add-all call: isall 1 with pageid 0 asks for the whole subject from its
        // start, and all 10 products end up in the cart.
        Browse.await("the whole subject in the cart", () -> cart().size() == 10);
        JSONObject request = Browse.requests(shop.server, 2).get(1);
        assertEquals(1, request.getInt("isall"));
        assertEquals(0, request.getInt("pageid"));
        assertEquals("10", badge());
    }

    @Test
    public void addAllOfAFullyLoadedSubjectAddsTheShownProducts() throws Exception {
        // The tagid 1 subject has only four products, so the first page is the whole subject and
        // add-all makes no further request.
        open("{\"tagid\":1}", 4);
        activity.findViewById(R.id.addAllTextView).performClick();
        assertEquals(4, cart().size());
        assertEquals(1, Browse.requests(shop.server, 2).size());
    }

    @Test
    public void buyAddsOneProductAndTheBadgeOpensTheCart() throws Exception {
        open(FASTEST, 4);
        // The first buy button in the list belongs to product 104.
        activity.productList.getRefreshableView().findViewById(R.id.buyButton).performClick();
        assertEquals(1, cart().size());
        assertEquals(104, cart().get(0).productId);
        // The badge is updated asynchronously, so it is waited for rather than read at once.
        Browse.await("the badge", () -> "1".equals(badge()));

        Browse.find(activity.getWindow().getDecorView(), IconImageView.class).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingListActivity.class.getName(), intent.getComponent().getClassName());
        // The cart screen is opened with key_from 2.
        assertEquals(2, intent.getIntExtra("key_from", 0));
    }
}
