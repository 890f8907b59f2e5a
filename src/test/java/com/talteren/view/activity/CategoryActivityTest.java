/*
 * Robolectric tests of CategoryActivity opened by its launch key, with categories served by the
 * local server that the Browse.Shop rule supplies. open() dispatches the launch from the
 * application and builds the activity from the intent that launch started. openedFilter checks
 * that a tap opened SubjectShoppingActivity and returns the JSON filter it was given. The tests
 * check the loaded grid and its taps, then the no-data view shown after a failed load and its
 * retry.
 */
package com.talteren.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.controller.TreasureController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.view.fragment.Browse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The categories screen, opened by its launch, against the local server's categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Supplies shop.server, whose catalogue the second test changes.
     */
    @Rule
    public final Browse.Shop shop = new Browse.Shop();
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;

    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        // Dispatched from the application context, as a launch from outside a screen is. The
        // started intent is then read from the application's shadow.
        LaunchHelper.dispatchUri(app, "{\"launch\":\"launch_vc_category\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        activity = controller.get();
    }

    private JSONObject openedFilter() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectShoppingActivity.class.getName(), intent.getComponent().getClassName());
        // The filter travels as a JSON string under KEY_FILTER.
        return new JSONObject(intent.getStringExtra(SubjectShoppingActivity.KEY_FILTER));
    }

    @Test
    public void categoriesFillTheGridAndHeaderAndTapsOpenTheirSubjects() throws Exception {
        open();
        // Two adapter items, but more than two list children, so at least one other view, such as
        // the header, is laid out along with the rows.
        Browse.await("the categories", () -> activity.adapter.getCount() == 2 && activity.listView.getChildCount() > 2);
        // One request to that endpoint fills both the grid and the header.
        assertEquals(1, Browse.requests(shop.server, 52).size());
        String grid = Browse.text(activity.listView);
        // On failure, the assertion message prints the grid's text.
        assertTrue(grid, grid.contains("数码\n虚拟卡\n家电\n") && grid.contains("进度最快"));

        // The middle cell of the second laid-out child opens the category with tag id 2.
        activity.listView.getChildAt(1).findViewById(R.id.middleView).performClick();
        assertEquals(2, openedFilter().getInt("tagid"));
        // The right-side image opens a list sorted by onlinetime, not a category.
        activity.findViewById(R.id.rightImageView).performClick();
        assertEquals("onlinetime", openedFilter().getString("orderby"));

        // A closed screen no longer gets the controller's replies.
        Handler handler = ReflectionHelpers.getField(activity, "messageHandler");
        // Destroying the screen must unregister its handler from TreasureController.
        controller.pause().stop().destroy();
        TreasureController.getInstance().sendMessage(1, 1001);
        // A reply the controller sends after destruction is never queued on the old handler.
        assertFalse(handler.hasMessages(1001));
    }

    @Test
    public void anErrorShowsTheNoDataViewWhoseRetryReloads() throws Exception {
        // Removing the categories makes the next load fail. The removed array is kept so it can be
        // put back for the retry.
        JSONArray categories = (JSONArray) shop.server.data.catalogue.root().remove("categories");
        open();
        Browse.await("the no-data view", () -> activity.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.listView.getVisibility());
        // The failure is also reported with a toast.
        assertEquals("暂无分类", ShadowToast.getTextOfLatestToast());

        // Restored before the retry click, so the retry's request succeeds.
        shop.server.data.catalogue.root().put("categories", categories);
        activity.noDataView.findViewById(R.id.comp_no_data_action).performClick();
        Browse.await("the categories", () -> activity.adapter.getCount() == 2
                && activity.listView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.noDataView.getVisibility());
        // Exactly two requests, the failed one and the retry, so the retry issued a fresh load.
        assertEquals(2, Browse.requests(shop.server, 52).size());
    }
}
