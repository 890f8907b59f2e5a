/*
 * Tests open the main screen, switch to its second tab and wait until the latest fragment shows
 * its first page of four periods with their rows bound. Period lists are funid 17 requests paged
 * by pageid: the second page brings the count to 7 and ends paging, after which scrolling only
 * shows the no-more footer. A period whose countdown ends triggers a funid 10 request for its
 * result, and the row then shows the draw.
 */
package com.talteren.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.bean.GambleBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The latest tab of the main screen: the server's latest periods, their countdowns and draws. */
@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    @Rule
    public final Browse.Shop shop = new Browse.Shop();
    /**
     * Read through fields the fragment exposes to its package, such as gables, page and listView.
     */
    private LatestFragment latest;

    @Before
    public void setUp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab fragments are tagged "main_tab_" plus their index. The home tab is waited for first,
        // and then the container's second child switches to the latest tab.
        Browse.await("the home tab", () -> activity.getSupportFragmentManager().findFragmentByTag("main_tab_0") != null);
        ((ViewGroup) activity.findViewById(R.id.main_tab_container)).getChildAt(1).performClick();
        latest = (LatestFragment) activity.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        // Waiting for the fourth bean's countdownListener makes sure the rows are bound to views,
        // which the tests read through that listener.
        Browse.await("the first page", () -> latest.gables.size() == 4 && latest.gables.get(3).countDownListener != null);
    }

    /**
     * A period's row text is read through the view its countdown listener holds.
     */
    private static String text(GambleBean bean) {
        return Browse.text(bean.countDownListener.getView());
    }

    @Test
    public void pagesUntilTheLastAndCountsDown() throws Exception {
        assertEquals(0, Browse.requests(shop.server, 17).get(0).getInt("pageid"));
        GambleBean counting = latest.gables.get(1);
        assertEquals("2016113002", counting.periodCode);
        String left = counting.countDownView.getText().toString();
        // The remaining time must be in HH:MM:SS form with the hours 02 or 03.
        assertTrue(left, left.matches("0[23]:\\d\\d:\\d\\d"));
        // Some real time passes before the wait, and the wait ends only when the text differs from
        // the value read above, so a tick must actually happen.
        Thread.sleep(100);
        Browse.await("a tick", () -> !left.equals(counting.countDownView.getText().toString()));
        // A drawn row shows the winner, the draw time, a count and the lucky number on separate
        // lines, in this order.
        assertTrue(text(latest.gables.get(2)), text(latest.gables.get(2)).contains("大熊\n2016-11-29 20:00:00\n40\n10000007"));

        Browse.scrollToTheEnd(latest.listView);
        Browse.await("the last page", () -> latest.gables.size() == 7);
        assertEquals(1, Browse.requests(shop.server, 17).get(1).getInt("pageid"));
        // The fragment holds -1 as its page once the last page has loaded.
        assertEquals(-1, latest.page);
        Browse.scrollToTheEnd(latest.listView);
        Browse.await("the footer", () -> Browse.text(latest.footerView).contains(
                latest.getString(R.string.comp_load_more_no_more)));
        assertTrue(text(latest.gables.get(6)), text(latest.gables.get(6)).contains("开奖号码源数据未公布"));
        // Scrolling to the end again only shows the footer and makes no third request.
        assertEquals(2, Browse.requests(shop.server, 17).size());
    }

    @Test
    public void anEndedCountdownShowsTheDrawnResult() throws Exception {
        GambleBean period = latest.gables.get(0);
        assertEquals("2016113001", period.periodCode);
        assertTrue(period.isRunning());
        // The first period is still counting down and must end within the wait; its end triggers
        // exactly one funid 10 request, and afterwards the row shows the winner.
        Browse.await("the draw", () -> Browse.requests(shop.server, 10).size() == 1 && text(period).contains("小马"));
        assertEquals(2001, Browse.requests(shop.server, 10).get(0).getJSONArray("periodlist").getLong(0));
        assertEquals(View.VISIBLE, period.countDownListener.announcedLayout.getVisibility());
        assertEquals("10000188", period.countDownListener.luckyNumberView.getText().toString());
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() throws Exception {
        Browse.scrollToTheEnd(latest.listView);
        Browse.await("the last page", () -> latest.gables.size() == 7);
        ListView list = latest.listView.getRefreshableView();
        // The list is scrolled back until its first row is fully shown, because the pull starts
        // from the list's top.
        Browse.await("the list's top", () -> {
            list.scrollListBy(-list.getHeight() / 2);
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
        });
        Browse.pull(latest.listView);
        // The wait needs a third funid 17 request, loading enabled again and the refresh indicator
        // gone.
        Browse.await("the reload", () -> Browse.requests(shop.server, 17).size() >= 3 && latest.canLoad
                && !latest.listView.isRefreshing());
        assertEquals(0, Browse.requests(shop.server, 17).get(2).getInt("pageid"));
        // the first page replaces the list (a short list may load its next page at once)
        assertEquals("2016113001", latest.gables.get(0).periodCode);
        // At most 7 periods shown means the reload replaced the rows instead of adding to them.
        assertTrue(latest.gables.size() <= 7);
    }
}
