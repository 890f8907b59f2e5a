/*
 * Ends a session two ways and checks that both leave no account behind: no login, no user info and
 * an empty account_data preferences file. A main-looper handler is registered for what 60000
 * before login. It counts push client-id registrations, so each test can wait for one more after
 * every token change. setUp logs in and waits for the first registration, so every count after
 * that starts from 1.
 */
package com.talteren.onepunch.setttings;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AccountTestBase;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The end of a session: the settings' logout button and an expired token; the push client id is
 * registered again at each change of the token.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

    /**
     * The user from login; its id must be the one the logout request sends.
     */
    private ShopData.User user;
    /** Push client-id registrations started (PushManager reports 60000). */
    private int registrations;
    /** Held here: the push manager keeps its handlers by weak reference. */
    private final Handler registrationCounter = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // One message per registration started; the tests only wait for the count to reach a
            // value.
            registrations++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Registered before login, so the registration that login causes is counted as the first.
        PushManager.getInstance(RuntimeEnvironment.getApplication()).registerHandlerForWhat(60000, registrationCounter);
        user = login("13800000008");
        TestSupport.waitUntil("the client id after login", () -> registrations == 1);
    }

    private void assertLoggedOut() {
        AccountController account = AccountController.getInstance();
        assertFalse(account.isLoggedIn());
        assertNull(account.getUserInfo());
        // The whole account_data file must be empty, not just the user entry.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("account_data", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void logoutButtonEndsTheSessionOnTheServerAndInTheApp() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logoutButton).performClick();
        // The logout button only asks for confirmation; nothing is sent until the dialog's confirm
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.comp_dialog_confirm).performClick();
        TestSupport.waitUntil("the logout", () -> settings.isFinishing());

        // The first treasure_service 13 request carries the user id. Afterwards the server no
        // longer maps that call's session to any user.
        ShopServer.Call call = server.callsOf("treasure_user_service", 13).get(0);
        assertEquals(String.valueOf(user.id), call.data.getString("userid"));
        assertNull(server.data.userOf(call));
        assertEquals(settings.getString(R.string.mine_info_activity_loginout_success_tips), ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        // Logging out changes the token too, so a second registration must follow.
        TestSupport.waitUntil("the client id after logout", () -> registrations == 2);
    }

    @Test
    public void expiredTokenEndsTheSession() throws Exception {
        // Expiry is triggered directly. Its toast and the cleared state are checked right away,
        // with no wait.
        AccountController.getInstance().onTokenExpired();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_token_expired), ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
    }
}
