/*
 * Feeds pushes through PushTestBase's broadcast helpers and checks each stage against the stored
 * row, the posted notification, the started activity and the server's counts. A notification's
 * content intent targets MainService rather than an activity, so opening it means running the
 * started service intents before the launch appears. The last test watches Volley's cached queue
 * for push_service 666 requests and reads their JSON bodies.
 */
package com.talteren.onepunch.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.MainService;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.server.PushEndpoints;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push path from the broadcast that brings a message: MainService stores it, a notification
 * announces it, and opening the notification marks it and opens what it says. The client id
 * reaches push_service 666 on login and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends PushTestBase {

    /**
     * notifyType 1 makes the app post a notification, and responseType 2 carries the base's LAUNCH
     * as its intent, so opening the notification starts a ContentWebViewActivity on LAUNCH's
     * htmlUrl.
     */
    private static final String LINK = "{\"title\":\"T\",\"content\":\"C\",\"showType\":1,\"notifyType\":1,\"responseType\":2,"
            + "\"responseParams\":{\"intent\":" + JSONObject.quote(LAUNCH) + "}}";

    @Test
    public void payloadBroadcastIsStoredAndNotified() throws Exception {
        push(LINK);

        Notification n = waitForNotification("T");
        assertEquals("C", n.extras.getString(Notification.EXTRA_TEXT));
        // A newly stored message is unread and unhandled: has_read and has_handle are both 0.
        assertEquals("0,0", row("T"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("action_handle_message", open.getAction());
        assertEquals(MainService.class.getName(), open.getComponent().getClassName());
        // targetSdk 33 wants a mutability flag
        assertTrue(shadowOf(n.contentIntent).isImmutable());
    }

    @Test
    public void openedNotificationOpensItsLaunchAndIsMarkedAndCounted() throws Exception {
        push(LINK);
        open(waitForNotification("T"));

        // The htmlUrl from LAUNCH arrives as the key_url extra.
        assertEquals("http://127.0.0.1/p", nextStarted(ContentWebViewActivity.class).getStringExtra("key_url"));
        // Opening the notification sets both has_read and has_handle to 1.
        waitHandled("T");
        // The server counts clicks keyed by the launch string; the count is polled because the
        // report can arrive after the launch.
        TestSupport.waitUntil("click counted", () -> PushEndpoints.of(server).clicksOf(LAUNCH) == 1);
    }

    @Test
    public void openedOperateMessagesOpenTheMainScreenOrATab() throws Exception {
        String tab = "{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":2}}";
        // operate 11 with a launch_main_tab launch param opens MainActivity on the tab given in
        // launchParams, 2 here.
        push("{\"title\":\"Tab\",\"notifyType\":1,\"responseType\":0,\"responseParams\":{\"operate\":11,"
                + "\"operateParams\":{\"msg_center_show\":1,\"launch_param\":" + JSONObject.quote(tab) + "}}}");
        open(waitForNotification("Tab"));
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("main_current_tab", -1));

        // The launch param is the same, but operate 12 opens the main screen without setting a
        // tab, so the extra keeps its -1 default.
        push("{\"title\":\"Main\",\"notifyType\":1,\"responseType\":0,\"responseParams\":{\"operate\":12,"
                + "\"operateParams\":{\"msg_center_show\":1,\"launch_param\":" + JSONObject.quote(tab) + "}}}");
        open(waitForNotification("Main"));
        Intent main = nextStarted(MainActivity.class);
        assertEquals(-1, main.getIntExtra("main_current_tab", -1));
        // The start comes from MainService, which is not an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clientIdIsSavedAndSentToPushServiceOnLoginAndLogout() throws Exception {
        final List<Request<?>> sent = Collections.synchronizedList(new ArrayList<Request<?>>());
        // Keeps only finished push_service funid 666 requests, in the order they finish.
        VolleyQueues.getCachedQueue(app).addRequestFinishedListener(request -> {
            if (request.getUrl().contains("push_service/common?funid=666")) {
                sent.add(request);
            }
        });
        // Action 10002 carries a client id, while push sends payloads with action 10001.
        broadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
        TestSupport.waitUntil("client id saved", () -> "cid-1".equals(app.getSharedPreferences(
                "sharedpreferences_file_name_push", Context.MODE_PRIVATE).getString("push_key_clientid", null)));

        login("13800000009");
        AccountController account = AccountController.getInstance();
        String token = account.getToken();
        account.logout();
        // One registration is sent at login and one at logout, both after the client id was saved.
        TestSupport.waitUntil("two registrations", () -> sent.size() == 2);

        // push_service is a fixed host: the requests go there, not to the shop server
        assertTrue(sent.get(0).getUrl().matches("http://(push|api-test)\\.example/push_service/common\\?funid=666"));
        JSONObject login = new JSONObject(new String(sent.get(0).getBody(), "UTF-8")).getJSONObject("data");
        JSONObject logout = new JSONObject(new String(sent.get(1).getBody(), "UTF-8")).getJSONObject("data");
        assertEquals("cid-1", login.getString("gtId"));
        // At login the logoutToken is empty; at logout it is the token read before logout was
        // called.
        assertEquals("", login.getString("logoutToken"));
        assertEquals("cid-1", logout.getString("gtId"));
        assertEquals(token, logout.getString("logoutToken"));
    }
}
