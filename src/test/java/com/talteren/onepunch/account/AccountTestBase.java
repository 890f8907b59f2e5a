/*
 * Starts the local shop server before each account test and stops it after, as WithServer does,
 * and adds helpers that drive the app's real code and login flows. login asks for a code, polls
 * the server until it has issued one, logs in with that code and waits for the user info. sendCode
 * and lastCodeType read the server's record of funid 12 calls on treasure_user_service.
 * endCountdown and assertVoiceDialog work on the code button and the dialog it leaves.
 */
package com.talteren.onepunch.account;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.component.VerifyCodeButton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * What the account tests share: the local server for each test, a login through the app's own
 * account calls, and the code buttons' countdown.
 */
public abstract class AccountTestBase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    /** Logs the phone in as the app does: a code, then the login with it. */
    protected ShopData.User login(String phone) throws Exception {
        AccountController account = AccountController.getInstance();
        account.requestVerifyCode(phone, 1);
        // The code is read from the server rather than from the app, and polling waits for the
        // asynchronous request to arrive.
        TestSupport.waitUntil("the code", () -> server.account.codeOf(phone) != null);
        account.loginWithAccount(phone, server.account.codeOf(phone));
        TestSupport.waitUntil("the login", () -> account.isLoggedIn() && account.getUserInfo() != null);
        return server.data.userByPhone(phone);
    }

    /** Taps a code button and waits for its countdown to start on the server's reply. */
    protected void sendCode(View button) throws Exception {
        // Counting the calls first lets the wait tell this tap's request from earlier ones; for
        // example, with 2 calls already recorded it waits for a third.
        int sent = server.callsOf("treasure_user_service", 12).size();
        button.performClick();
        // Both must hold: the server received the request, and the button's text has switched to a
        // countdown ending in 秒.
        TestSupport.waitUntil("the code's reply", () -> server.callsOf("treasure_user_service", 12).size() > sent
                && ((TextView) button).getText().toString().endsWith("秒"));
    }

    /** The type of the latest code request. */
    protected int lastCodeType() throws Exception {
        java.util.List<ShopServer.Call> calls = server.callsOf("treasure_user_service", 12);
        // Takes the most recent call; with no code request recorded, calls.get(-1) throws
        // IndexOutOfBoundsException.
        return calls.get(calls.size() - 1).data.getInt("type");
    }

    /** Lets a code button's 60 s countdown reach its end. */
    protected static void endCountdown(View button) throws Exception {
        // Setting remainingSeconds to 0 through reflection saves waiting the whole minute; the
        // wait then polls until the button enables itself again.
        Field remaining = VerifyCodeButton.class.getDeclaredField("remainingSeconds");
        remaining.setAccessible(true);
        remaining.setInt(button, 0);
        TestSupport.waitUntil("the countdown's end", () -> button.isEnabled());
    }

    /** The voice-code dialog names the number that calls. */
    protected static void assertVoiceDialog() {
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("4006000000"));
    }
}
