/*
 * Drives a real request through AccountController and the app's network layer to the local server,
 * and reads the outcome from a handler registered with the controller. Each test waits until the
 * handler has received a message. A valid phone brings what 11026 with a RewardInfo; a malformed
 * one brings what 11027 with the VolleyError carrying the server's message.
 */
package com.talteren.onepunch.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.RewardInfo;
import com.talteren.onepunch.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A server call as the app makes it: the envelope with phead goes to the test server the app's
 * setting names, and the server's status decides between the listener and the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallTest {

    private ShopServer server;
    private final List<Message> received = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the message once handleMessage returns, which
            // would clear what and obj before the assertions read them.
            Message copy = new Message();
            copy.copyFrom(msg);
            received.add(copy);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Registered before any request, so the reply already has a receiver when it comes back.
        AccountController.getInstance().registerHandler(10, handler);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void acceptedCallReachesTheListenerWithTheReply() throws Exception {
        AccountController.getInstance().requestVerifyCode("13800000001", 1);
        TestSupport.waitUntil("the reply", () -> !received.isEmpty());

        assertEquals(11026, received.get(0).what);
        assertEquals(1, ((RewardInfo) received.get(0).obj).state);
        ShopServer.Call call = server.callsOf("treasure_user_service", 12).get(0);
        assertEquals("13800000001", call.data.getString("mobnum"));
        // The envelope's phead carries access_token even though nobody has logged in.
        assertTrue(call.data.getJSONObject("phead").has("access_token"));
    }

    @Test
    public void refusedCallReachesTheErrorListenerWithTheServersMessage() throws Exception {
        // 12345 is too short for a phone number, so the server refuses it with this message.
        AccountController.getInstance().requestVerifyCode("12345", 1);
        TestSupport.waitUntil("the reply", () -> !received.isEmpty());

        assertEquals(11027, received.get(0).what);
        assertEquals("手机号码格式不正确", ((VolleyError) received.get(0).obj).getMessage());
    }
}
