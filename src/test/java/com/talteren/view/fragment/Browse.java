/*
 * Static helpers shared by the browsing tests. The Shop rule gives each test a fresh local
 * ShopServer, and afterwards it restores the network and resets the app singletons. await is the
 * pump the other helpers rely on: it moves the main looper's clock forward in steps while polling
 * a condition, so loads, scrolling and countdowns progress between checks. text and find walk the
 * view tree depth-first, requests picks recorded server calls by funid, and scrollToTheEnd, pull
 * and setNetwork stand in for user and device actions.
 */
package com.talteren.view.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.component.ItemScrollListView;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the browsing tests share: running the main looper with its clock moving (the launch layer,
 * animations and countdowns run on it), the text a view shows, the requests of a funid.
 */
public final class Browse {

    /**
     * Only static helpers; never instantiated.
     */
    private Browse() {
    }

    /** Starts the local server before each test; after it, stops it and forgets the app's singletons. */
    public static class Shop extends ExternalResource {
        /**
         * Public so that tests can read the calls the server recorded.
         */
        public ShopServer server;

        @Override
        protected void before() throws Throwable {
            server = TestSupport.startServer();
        }

        @Override
        protected void after() {
            // The network is restored first, so a test that turned it off cannot affect the next
            // one.
            setNetwork(true);
            server.stop();
            try {
                // after() cannot declare checked exceptions, so a failure to reset is rethrown as
                // an unchecked exception.
                TestSupport.resetSingletons();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds; fails after ten seconds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The limit is wall time, not looper time. Each round moves the looper clock 50 ms and
        // sleeps 10 ms of real time, so background work such as server answers can finish between
        // polls. A null from the condition counts as false, and fail ends the loop by throwing.
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor runs every main-looper task that falls due within the next 50 ms of its
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The text of the visible TextViews under the view, one a line. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with everything under it, so only text on
        // screen is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView's text comes before its children's, in child order, so tests can match
            // several consecutive lines with one contains check.
            text.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the loop condition makes leaf views run zero rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The first view of that type under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself is checked first, then its children depth-first, so the match nearest
        // the top of the tree in that order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The request data of the treasure_service calls of that funid, in order. */
    public static List<JSONObject> requests(ShopServer server, int funid) {
        // The calls keep the server's recording order, so index 0 is the first request of that
        // funid.
        List<JSONObject> requests = new ArrayList<JSONObject>();
        for (ShopServer.Call call : server.callsOf("treasure_service", funid)) {
            requests.add(call.data);
        }
        return requests;
    }

    /** The list is flung to its end and comes to rest there. */
    public static void scrollToTheEnd(ItemScrollListView view) throws Exception {
        ListView list = view.getRefreshableView();
        // Each round scrolls half a list height and then lets await run the looper, so layout and
        // any page load settle before the end is checked again.
        await("the list's end", () -> {
            list.scrollListBy(list.getHeight() / 2);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        // The component is told that scrolling came to rest, as it would be at the end of a fling.
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pull(View list) {
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y 0, moves to 500, stays there for one move and is lifted at
        // 500, so the pull stays at full length when released.
        int[] ys = {0, 40, 120, 300, 500, 500};
        for (int i = 0; i < ys.length; i++) {
            // The first event is the press and the last the release; the others are moves, 20 ms
            // apart from the shared down time, all at x 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active Wi-Fi network in the CONNECTED state; disconnected means no
        // active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}
