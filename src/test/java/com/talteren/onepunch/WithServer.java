/*
 * Gives each Robolectric test a running shop server and a way to look logged in without going
 * through the login screens. startServer runs before each test and stopServer after it, so server
 * is only set while a test runs. Subclasses share server and app. logIn writes into
 * AccountController what a real login would leave there.
 */
package com.talteren.onepunch;

import android.app.Application;
import android.util.Base64;

import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A test against the local shop server: started before each test; stopped after it, the app's singletons forgotten. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

    /** A 1x1 PNG image. */
    public static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    protected ShopServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The singletons are forgotten only after the server is down, so the token and user info
        // set by logIn do not carry into the next test.
        TestSupport.resetSingletons();
    }

    /** Signs a new user of the server in, as a login leaves the app. */
    protected ShopData.User logIn() throws Exception {
        ShopData.User user = server.data.addUser("13800000001", "小明");
        UserInfo info = new UserInfo();
        // The server's own user record is turned into the app's UserInfo through its userwrap
        // JSON, so the app and the server describe the same user.
        info.parseJson(user.toUserwrap());
        // The token is issued by the server's data, so calls the app makes afterwards are accepted
        // as this user's.
        AccountController.getInstance().setToken(server.data.newToken(user));
        AccountController.getInstance().setUserInfo(info);
        return user;
    }
}
