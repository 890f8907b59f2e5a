/*
 * Tests open the main screen, click its fifth tab and check the mine tab against the account test
 * server. Logged out, the tab shows the login layout with the server's tip and sends pages that
 * need an account through login first. Logged in, it shows figures taken from the server-side user
 * record and a message badge, and each entry opens its own screen. Opened screens are read from
 * the application's started-activity queue as a class name plus any key_url extra.
 */
package com.talteren.view.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountTestBase;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.center.PushCenterActivity;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.setttings.SettingsActivity;
import com.talteren.view.activity.LoginActivity;
import com.talteren.view.activity.MineInfoActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine tab of the main screen, logged out and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AccountTestBase {

    private MainActivity activity;

    /**
     * The fifth child of the tab container is the mine tab.
     */
    private void openMineTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_tab_container)).getChildAt(4).performClick();
    }

    /**
     * Returns the class name, then a space and the key_url extra when there is one, so a web-page
     * entry reads as its class followed by its URL; each call consumes one started intent.
     */
    private String clickAndOpened(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("key_url") ? " " + next.getStringExtra("key_url") : "");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOffersLogin() throws Exception {
        // The tip is set on the server before the tab opens, so it has to arrive through the
        // server's answer.
        server.account.loginActivity = "登录领新人红包";
        openMineTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        TestSupport.waitUntil("the login tip", () -> text(R.id.loginTipTextView).equals("登录领新人红包"));
        assertEquals(LoginActivity.class.getName(), clickAndOpened(R.id.loginLayout));
        // a page that needs an account asks for login first, and opens after it
        assertEquals(LoginActivity.class.getName(), clickAndOpened(R.id.chargeHistory));
        // Logging in after the redirect makes the pending page open: a web page whose key_url is
        // the funid 21 URL.
        login("13800000005");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "treasure_service/common?funid=21", page.getStringExtra("key_url"));
    }

    @Test
    public void loggedInShowsTheAccountFiguresAndOpensItsScreens() throws Exception {
        ShopData.User user = login("13800000005");
        // The figures are set on the server record before the tab opens, so the values shown must
        // come from its account request.
        user.balance = 12.5;
        user.couponCount = 3;
        user.showAwardLast = 7;
        // an unread message for the message center, as the push client hands it over
        PushManager.getInstance(RuntimeEnvironment.getApplication()).receiveMessage(new JSONObject()
                .put("serverId", "m1").put("title", "t").put("content", "c").put("showType", 1).put("responseType", 1).toString());

        openMineTab();
        // A coupon count of 3 is shown as "你有3个红包".
        TestSupport.waitUntil("the account figures", () -> text(R.id.redBagCountTextView).equals("你有3个红包"));
        assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(user.name, text(R.id.userName));
        assertTrue(text(R.id.balanceTextView), text(R.id.balanceTextView).contains("12.5"));
        // With showAwardLast set to 7, the win badge is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showWinBadgeView).getVisibility());
        TestSupport.waitUntil("the message badge", () -> activity.findViewById(R.id.messageBadgeView).getVisibility() == View.VISIBLE);

        assertEquals(MineInfoActivity.class.getName(), clickAndOpened(R.id.baseInfoLayout));
        assertEquals(SettingsActivity.class.getName(), clickAndOpened(R.id.setting));
        assertEquals(PushCenterActivity.class.getName(), clickAndOpened(R.id.messageIcon));
        assertEquals(MQConversationActivity.class.getName(), clickAndOpened(R.id.customer_service));
        // endsWith is used because the result starts with the class name, followed by a space,
        // before the URL.
        assertTrue(clickAndOpened(R.id.chargeHistory).endsWith(server.url() + "treasure_service/common?funid=21"));
    }
}
