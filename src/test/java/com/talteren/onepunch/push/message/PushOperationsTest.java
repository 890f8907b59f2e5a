/*
 * Sends push messages whose operations run without showing anything, then checks their effects in
 * app state and in push.db. Each test builds a message, either through operate as a responseType 0
 * operation or directly as JSON, and hands it to push. It then waits with waitHandled until the
 * stored row is marked handled, or polls row for its two-number state, which reads "0,0" before
 * acting and "1,1" after. The dialog test also needs MainActivity on screen, so runUntil advances
 * the main looper until the guide and the main view have appeared.
 */
package com.talteren.onepunch.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.location.city.CityRepository;
import com.talteren.onepunch.push.PushTestBase;
import com.talteren.onepunch.server.PushEndpoints;
import com.talteren.view.webview.DialogWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Messages that work in the background (responseType 0 operates 2, 5, 9, 10 and responseType 3):
 * each ends marked handled in push.db.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOperationsTest extends PushTestBase {

    /**
     * operateParams is pasted in raw, so it must already be JSON text such as "{}". The title is
     * not escaped, so it must hold no quote or backslash.
     */
    private void operate(String title, int operate, String operateParams) throws Exception {
        push("{\"title\":\"" + title + "\",\"responseType\":0,\"responseParams\":{\"operate\":"
                + operate + ",\"operateParams\":" + operateParams + "}}");
    }

    /** Lets posted delays run (the main screen's launch layer, the dialog retry) until the condition holds. */
    private static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms of looper time, 30 simulated seconds in all. The short real
        // sleep gives background threads time to post their results before the next check. A
        // condition that already holds costs no rounds.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Checked once more so that a condition that never held fails with the given name.
        assertTrue(what, condition.call());
    }

    @Test
    public void downloadOperationStoresTheCityListFromTheZip() throws Exception {
        // The download comes from the local server, so the city list that is checked can only have
        // come from that zip.
        operate("Cities", 2, "{\"type\":1,\"url\":\"" + server.url() + PushEndpoints.CITY_ZIP + "\"}");
        waitHandled("Cities");
        assertEquals("289", CityRepository.getInstance(app).findCity("上海").code);
    }

    @Test
    public void userInfoOperationSavesTheUserItCarriesOrFetchesIt() throws Exception {
        // The params carry the user here, so the name comes from the message itself.
        operate("Carried", 5, "{\"userinfo\":{\"generateid\":\"77\",\"username\":\"Pushed\"}}");
        waitHandled("Carried");
        assertEquals("Pushed", AccountController.getInstance().getUserInfo().getUserName());

        // After a real login the server-side name is changed. Empty params must then make the
        // handler fetch the account, because "Renamed" exists only on the server.
        login("13800000008");
        server.data.userByPhone("13800000008").name = "Renamed";
        operate("Fetch", 5, "{}");
        waitHandled("Fetch");
        assertEquals("Renamed", AccountController.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void launchRefreshOperationClearsAnOlderLaunchCache() throws Exception {
        // The cached time_stamp 100 is older than the pushed 200, which is why the cache ends up
        // null.
        LaunchController.getInstance(app).saveLaunchData("{\"time_stamp\":100,\"adlist\":[]}");
        operate("Refresh", 10, "{\"time_stamp\":200}");
        waitHandled("Refresh");
        assertNull(LaunchController.getInstance(app).getAllDataCache());
    }

    @Test
    public void urlMessageFetchesItsBodyWhichComesInAsANewMessage() throws Exception {
        // publish keeps the body on the local server and returns the url it is served at. quote
        // turns the launch intent into an escaped JSON string.
        String url = PushEndpoints.of(server).publish("{\"title\":\"Fetched\",\"content\":\"C\",\"showType\":1,\"responseType\":2,"
                + "\"responseParams\":{\"intent\":" + JSONObject.quote(LAUNCH) + "}}");
        push("{\"title\":\"Ref\",\"responseType\":3,\"responseParams\":{\"url\":\"" + url + "\"}}");
        // The fetched body comes back as a new push delivered by intent, so the pending push
        // intents are run again on each poll.
        TestSupport.waitUntil("fetched", () -> {
            runPushIntents();
            return row("Fetched") != null;
        });
        // Stored in the same "0,0" state the dialog message has before it opens.
        assertEquals("0,0", row("Fetched"));
        waitHandled("Ref");
        // The fetch request sent to the server carries a phead field.
        assertTrue(server.callsOf("push_message", 1).get(0).data.has("phead"));

        // a body the server no longer has: nothing comes in, the message is still handled
        push("{\"title\":\"Gone\",\"responseType\":3,\"responseParams\":{\"url\":\"" + url + "0\"}}");
        waitHandled("Gone");
        // The second fetch was still requested, yet it started no service for a new message.
        assertEquals(2, server.callsOf("push_message", 1).size());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void mainScreenDialogWaitsForTheMainScreenAndOpensThen() throws Exception {
        // operate 9 with a page url and a parameter object that should reach the dialog.
        operate("Dialog", 9, "{\"key\":\"k\",\"htmlUrl\":\"http://127.0.0.1/d.html\",\"parameter\":{\"a\":1}}");
        TestSupport.waitUntil("stored", () -> row("Dialog") != null);
        // A real wait followed by draining the looper gives any delayed start its chance. The
        // dialog must still stay closed and the row stay "0,0" while no main screen exists.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(DialogWebViewActivity.class));
        assertEquals("0,0", row("Dialog"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first run shows the guide once the launch layer has gone
        runUntil("guide", () -> main.findViewById(R.id.main_guide_container).isShown());
        main.findViewById(R.id.guide_enter).performClick();
        // The dialog waits on isMainViewAppeared, and that only turns true after the guide is
        // entered.
        runUntil("main", () -> MainActivity.isMainViewAppeared());
        runUntil("dialog", () -> "1,1".equals(row("Dialog")));
        Intent dialog = nextStarted(DialogWebViewActivity.class);
        assertEquals("http://127.0.0.1/d.html", dialog.getStringExtra("key_url"));
        assertTrue(dialog.getBooleanExtra("key_with_head", false));
        assertEquals(false, dialog.getBooleanExtra("key_use_post", true));
        // The parameter object is passed on wrapped in a one-element array. The page opens with
        // the head and without POST.
        assertEquals("[{\"a\":1}]", dialog.getStringExtra("key_data"));
    }
}
