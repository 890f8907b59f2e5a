/*
 * Robolectric tests that drive MainActivity from its launcher intent against a local ShopServer,
 * which setUp starts for each test. Each test covers one path: the first-run guide, tab switching,
 * the cached launch ad, the two win layers, the cart animation, the rate prompt, or the pause and
 * resume reports. Every test must assign controller, because tearDown pauses, stops and destroys
 * it before stopping the server and resetting singletons. Message codes sent through
 * MessageDispatcher reach the events list only for keys a test registered with eventHandler.
 * runService takes the service starts the app queued and runs the matching one as MainService.
 */
package com.talteren.onepunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.config2.AppConfig;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.push.command.PushMessageSender;
import com.talteren.onepunch.push.data.MessageStore;
import com.talteren.onepunch.server.LaunchEndpoints;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.fragment.BaseFragment;
import com.talteren.view.fragment.GambleBuyViewHolder;
import com.talteren.view.fragment.LatestFragment;
import com.talteren.view.fragment.MineFragment;
import com.talteren.view.fragment.PunchFragment;
import com.talteren.view.fragment.ShoppingListFragment;
import com.talteren.view.fragment.ShowWinFragment;
import com.talteren.view.webview.ContentWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the launcher activity, its launch layer, the first-run guide and the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees requests or data left by
     * another.
     */
    private ShopServer server;
    /**
     * Assigned by every test; tearDown calls pause, stop and destroy on it, so a test that left it
     * null would fail in tearDown.
     */
    private ActivityController<MainActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes in the order eventHandler handled them. Only keys a test registered with
     * MessageDispatcher land here.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so a message is recorded only when that looper runs, for example
     * through MainScreen.throughGuide or idleFor, not at the moment it is sent.
     */
    private final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Keeps only msg.what, so tests compare which codes came and in what order, never
            // their payloads.
            events.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is torn down first, while the server is still up. Singletons are reset
        // last, so the next test starts from fresh shared state.
        controller.pause().stop().destroy();
        server.stop();
        TestSupport.resetSingletons();
    }

    /** Runs MainService as the system would, with the app's request of that action. */
    private void runService(String action) {
        // Each getNextStartedService call removes that intent from the queue. Intents with other
        // actions are skipped and lost. Example: if the queue holds A then
        // ACTION_MAIN_ACTIVITY_CREATE, the loop drops A and stops at the second. An empty queue
        // fails the assertion and names the action.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("no " + action + " for MainService", intent);
        } while (!action.equals(intent.getAction()));
        // The matching action alone is not enough: the intent must also be aimed at MainService.
        assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
        // onCreate runs, then onStartCommand with flags 0 and start id 1, so the service handles
        // the intent in the test thread as the system would deliver it.
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheHomeTab() throws Exception {
        // Registered before the activity starts, so an MSG_BASE sent during startup is not missed.
        MessageDispatcher.getInstance().registerForKey(Constants.MessageCodes.MSG_BASE, eventHandler);
        controller = MainScreen.start(MainScreen.launcherIntent());
        MainActivity activity = controller.get();

        // Before the guide is done, the main container is INVISIBLE, not GONE, and no MSG_BASE has
        // come yet. The message belongs to finishing the guide, not to creating the activity.
        assertEquals(View.VISIBLE, activity.guideContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.mainContainer.getVisibility());
        assertTrue(events.isEmpty());
        MainScreen.throughGuide(activity);

        assertEquals(View.VISIBLE, activity.mainContainer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_guide_container).getVisibility());
        // Index 0 of the tab bar is the punch tab, and it is the one shown after the guide.
        assertTrue(activity.getCurrentFragment() instanceof PunchFragment);
        assertTrue(activity.getCurrentFragment().isVisible());
        assertTrue(tab(activity, 0).isSelected());
        assertTrue(MainActivity.isMainViewAppeared());
        assertTrue(events.contains(Constants.MessageCodes.MSG_BASE));
        // Fails unless the start queued a MainService request with the main-activity-create
        // action.
        runService(Constants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE);
    }

    @Test
    public void theIntentsTabIsShownAtStartAndWhenBroughtBackAndEachTabShows() throws Exception {
        // Records one earlier start, so the guide is skipped. The next assertion shows
        // guideContainer is then never set.
        MainScreen.startedBefore(1);
        // Tab index 4 in the intent selects the fifth tab, MineFragment, at creation.
        controller = MainScreen.start(LaunchHelper.createMainTabIntent(app, 4));
        MainActivity activity = controller.get();
        assertNull(activity.guideContainer);
        assertTrue(activity.getCurrentFragment() instanceof MineFragment);
        assertTrue(tab(activity, 4).isSelected());

        // The launch JSON with tab 1 reaches the running activity through onNewIntent, which
        // switches it to the second tab, LatestFragment.
        controller.newIntent(LaunchHelper.resolveIntent(app,
                "{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":1}}"));
        assertTrue(activity.getCurrentFragment() instanceof LatestFragment);

        // Same order as the children of main_tab_container, so tabs[i] is the fragment that
        // tab(activity, i) must show.
        Class<?>[] tabs = {PunchFragment.class, LatestFragment.class, ShowWinFragment.class,
                ShoppingListFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            BaseFragment left = activity.getCurrentFragment();
            tab(activity, i).performClick();
            // Lets the pending fragment transaction run before the shown fragment is read.
            MainScreen.run(activity, 5);
            BaseFragment shown = activity.getCurrentFragment();
            assertTrue(tabs[i].isInstance(shown));
            assertTrue(shown.isVisible());
            assertSame(activity.findViewById(R.id.main_fragment_container), shown.getView().getParent());
            // Either the clicked tab was already current, or the fragment that was left has lost
            // its view. Example: going from Latest to Punch at i = 0 leaves Latest with a null
            // view.
            assertTrue(left == shown || left.getView() == null);
            assertTrue(tab(activity, i).isSelected());
        }
    }

    @Test
    public void theCachedLaunchAdShowsWithItsCountdownAndItsClickOpensItsLaunch() throws Exception {
        // An 8×8 PNG, so the cached ad has real image bytes to decode.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String page = server.url() + "ad.html";
        // The ad's click launch opens page in the web screen. The last argument, 3, is the number
        // the skip label starts counting from.
        LaunchEndpoints.of(server).addAd(png.toByteArray(), "{\"launch\":\"launch_vc_webView\","
                + "\"launchParams\":{\"title\":\"ad\",\"htmlUrl\":\"" + page + "\"}}", 3);
        MainScreen.startedBefore(1);
        // the first start has no ad yet; its main-screen service call fetches the ads
        controller = MainScreen.start(MainScreen.launcherIntent());
        // The fetch happens in the service, so it has to be run before the cache can fill.
        runService(Constants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE);
        // The cache fills off the test thread, so this polls until LaunchController has it.
        TestSupport.waitUntil("the ads", () -> LaunchController.getInstance(app).getFitDataCache() != null);
        // One start made one request to that endpoint, not a repeated one.
        assertEquals(1, server.callsOf("treasure_service", 32).size());
        controller.pause().stop().destroy();

        // A second launch of the same app, now with the ad cached.
        controller = Robolectric.buildActivity(MainActivity.class, MainScreen.launcherIntent()).setup();
        final MainActivity activity = controller.get();
        MainScreen.runUntil(activity, "the ad", () -> activity.findViewById(R.id.launch_content).getVisibility() == View.VISIBLE);
        assertEquals("跳过 3", ((TextView) activity.findViewById(R.id.launch_skip)).getText().toString());
        // Advancing the main looper counts the label down from 3 to 2, showing the countdown ticks
        // with time and does not jump.
        MainScreen.run(activity, 10);
        assertEquals("跳过 2", ((TextView) activity.findViewById(R.id.launch_skip)).getText().toString());
        // Clicking the ad runs its launch: the web screen opens with page as key_url.
        activity.findViewById(R.id.launch_image).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("key_url"));
        // After the click, the launch layer goes away and the home tab is the shown fragment.
        MainScreen.runUntil(activity, "the main screen", () -> activity.slideLayer.getVisibility() == View.GONE);
        assertTrue(activity.getCurrentFragment() instanceof PunchFragment);
    }

    @Test
    public void aWinPushShowsTheWinDialogWhoseProductOpensItsPage() throws Exception {
        MainScreen.startedBefore(1);
        controller = MainScreen.start(MainScreen.launcherIntent());
        final MainActivity activity = controller.get();
        // Queues the win message. The main service fetches it only when run with
        // action_get_msg_data.
        PushMessageSender.sendPrizeMessage(app);
        runService("action_get_msg_data");

        MainScreen.runUntil(activity, "the win dialog", () -> activity.winLayout.getVisibility() == View.VISIBLE);
        // The dialog's title comes from the pushed message, not from the app.
        assertEquals("iphone 6s 128G", ((TextView) activity.findViewById(R.id.main_win_title)).getText().toString());
        // shown once: its message is marked handled in the store
        TestSupport.waitUntil("the message handled", () -> MessageStore.getInstance(app).loadMessages(null).get(0).hasHandle());
        // The product click closes the win layer at once and opens the product page with the
        // message's period id, 656.
        activity.findViewById(R.id.main_win_product).performClick();
        assertEquals(View.GONE, activity.winLayout.getVisibility());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://shop.service.example/treasure_service/common?funid=4&periodid=656", opened.getStringExtra("key_url"));
    }

    @Test
    public void theWinLaunchKeyShowsTheWinLayerWhoseProductRunsItsAction() throws Exception {
        MainScreen.startedBefore(1);
        // The nested action is a JSON string inside launchParams, so its quotes are escaped twice.
        // It runs only when the product is clicked.
        LaunchHelper.launchUrl(app, "{\"launch\":\"launch_vc_main_show_win\",\"launchParams\":{\"title\":\"watch\","
                + "\"periodCode\":\"656\",\"action\":\"{\\\"launch\\\":\\\"launch_vc_category\\\"}\"}}");
        // the newest start: the win notice, above the main screen that a launch from outside starts first
        Intent win = shadowOf(app).getNextStartedActivity();
        // The period code travels to MainActivity as an extra on that start.
        assertEquals("656", win.getStringExtra("main_win_period_code"));
        controller = MainScreen.start(win);
        MainActivity activity = controller.get();
        // The win layer is visible right after setup, with no waiting, because it comes from the
        // intent and not from a fetch.
        assertEquals(View.VISIBLE, activity.winLayout.getVisibility());
        assertEquals("watch", ((TextView) activity.findViewById(R.id.main_win_title)).getText().toString());
        // The click runs the nested launch_vc_category action, which opens CategoryActivity.
        activity.findViewById(R.id.main_win_product).performClick();
        assertEquals("com.talteren.view.activity.CategoryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBuyClickShowsTheCountOnTheCartTabAndFliesTheImageThere() throws Exception {
        MainScreen.startedBefore(1);
        controller = MainScreen.start(MainScreen.launcherIntent());
        final MainActivity activity = controller.get();
        // The holder's row is inflated against the real fragment container, so the flight starts
        // from inside the activity.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.main_fragment_container);
        GambleBuyViewHolder row = new GambleBuyViewHolder(activity, list);
        row.bind(new GambleBean("watch", "", 100, 0, 7, 60, 1, 1, 1f));
        // the button shows its word: the image file, not a bare shape
        assertTrue(((ImageButton) row.getRootView().findViewById(R.id.buy)).getDrawable() instanceof BitmapDrawable);
        row.getRootView().findViewById(R.id.buy).performClick();
        // the cart's messages one by one, before the frames that fly the image run
        for (int i = 0; i < 100 && activity.flyingCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // The add confirmation is a toast.
        assertTrue(ShadowToast.showedToast("已加入购物车"));
        assertEquals(View.VISIBLE, activity.animateLayout.getVisibility());
        // A single buy puts exactly one flying view in the animation layer.
        assertEquals(1, activity.animateLayout.getChildCount());
        // The red dot paints its count rather than holding it as text. So it is drawn onto a
        // 100×100 bitmap and the last text the canvas drew is read: "1" after one buy.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.shoppingListTab.findViewById(R.id.tab_red_dot).draw(canvas);
        assertEquals("1", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
        // When the flight ends, the layer hides and drops its flying view, so a later buy starts
        // from an empty layer.
        MainScreen.runUntil(activity, "the flight to end", () -> activity.animateLayout.getVisibility() == View.GONE);
        assertEquals(0, activity.animateLayout.getChildCount());
    }

    @Test
    public void theThirdStartPromptsToRateAndRatingOpensTheMarket() throws Exception {
        // Two recorded earlier starts make this the third one, the start that shows the rate
        // prompt.
        MainScreen.startedBefore(2);
        controller = MainScreen.start(MainScreen.launcherIntent());
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.rateGuideView.getVisibility());
        activity.findViewById(R.id.main_rate_guide_rate).performClick();

        assertEquals(View.GONE, activity.rateGuideView.getVisibility());
        // Rating opens the market page of this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the user has rated, AppConfig no longer asks for the prompt.
        assertFalse(AppConfig.getInstance(app).shouldPromptRate());
    }

    @Test
    public void leavingTheAppAndComingBackAreToldToTheMainScreen() throws Exception {
        // The two codes the application sends when it leaves and comes back to the foreground.
        int pause = Constants.MessageCodes.MSG_PAUSE_CHECK, resume = Constants.MessageCodes.MSG_RESUME_CHECK;
        MessageDispatcher.getInstance().registerForKey(pause, eventHandler);
        MessageDispatcher.getInstance().registerForKey(resume, eventHandler);
        MainScreen.startedBefore(1);
        controller = MainScreen.start(MainScreen.launcherIntent());
        controller.pause();
        // idleFor runs delayed main-looper work as well as queued work, so a check posted after
        // the pause gets to run. Only the pause code must have come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((StarbabaApplication) app).isInForeground());
        assertEquals(Arrays.asList(pause), events);

        // Coming back adds the resume code after the pause code, in that order.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((StarbabaApplication) app).isInForeground());
        assertEquals(Arrays.asList(pause, resume), events);
    }

    /**
     * Tabs are read by position in main_tab_container, the same order the tests use for their
     * fragment classes.
     */
    private static View tab(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.main_tab_container)).getChildAt(index);
    }
}
