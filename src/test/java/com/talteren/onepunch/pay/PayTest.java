/*
 * Drives PayManager the way a web page and an order screen do, against a ShopServer started for
 * each test, and reads the result codes it posts to a Handler registered in setUp. Each payment
 * attempt sends a start code and then a result code, and outcome waits for both and returns them
 * as a pair. PayTask, WXAPIFactory and PayActivity each hold a static paid flag. Each test flips
 * that flag between attempts and tearDown clears it, so the same content first gives the unpaid
 * code and then the paid one. Type 3 payments also need runUnionPay to play the system's part in
 * starting activities.
 */
package com.talteren.onepunch.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.cart.CartTest;
import com.talteren.onepunch.pay.data.PayInfoParser;
import com.talteren.onepunch.pay.data.PayOrder;
import com.talteren.onepunch.pay.strategy.cup.CupRequestActivity;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.webview.ContentWebViewActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Paying as the page's gotoPay does (PayManager.payInfo with the page's payinfo) through each
 * channel, and an order's payment (payOrder, pay info from order_service funid 7): 70000, then
 * 70002 while the channel answers unpaid, 70001 once it answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private ShopServer server;
    private Activity page;
    private boolean backOut;
    /**
     * Copies of every message the listener got, in arrival order; payInfo clears it before each
     * attempt, and a payOrder caller must clear it itself.
     */
    private final List<Message> received = new ArrayList<Message>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) takes a copy because the looper recycles the original after
            // handleMessage returns, which would reset what and obj.
            received.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The page is a ContentWebViewActivity opened on a server URL, so PayManager has a live
        // Activity to start payment screens from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class)
                .putExtra("key_url", server.url() + "treasure_service/common?funid=61");
        page = Robolectric.buildActivity(ContentWebViewActivity.class, intent).setup().get();
        // Without this listener received never fills, and outcome fails waiting.
        PayManager.getInstance(page).addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // The paid flags are static, so they are cleared here; otherwise a paid state would carry
        // into the next test's first, unpaid attempt.
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
        PayActivity.setPaid(false);
        server.stop();
        TestSupport.resetSingletons();
    }

    /** What the page's gotoPay does with its payinfo; returns the codes the listener got. */
    private List<Integer> payInfo(int type, String content) throws Exception {
        received.clear();
        // Builds the payinfo JSON the page's gotoPay passes: type picks the channel (1, 2 or 3
        // here), and content is that channel's order data.
        JSONObject payinfo = new JSONObject().put("name", "pay").put("type", type).put("content", content);
        PayManager.getInstance(page).payInfo(PayInfoParser.parse(payinfo), page);
        // Only type 3 goes through activities that the test must drive; the other channels reach
        // their outcome without this.
        if (type == 3) {
            runUnionPay();
        }
        return outcome();
    }

    private List<Integer> outcome() throws Exception {
        // Waits for the start code and the result code; any message after the second is not looked
        // at.
        TestSupport.waitUntil("the outcome", () -> received.size() == 2);
        return Arrays.asList(received.get(0).what, received.get(1).what);
    }

    /** The system's part in a UnionPay payment: it starts CupRequestActivity, then the SDK's PayActivity. */
    private void runUnionPay() throws Exception {
        // The pay screen may start after payInfo returns, so this polls instead of peeking once.
        TestSupport.waitUntil("the pay screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity cup = Robolectric.buildActivity(CupRequestActivity.class, request).setup().get();
        // CupRequestActivity starts the SDK's PayActivity for a result during its setup; this
        // picks up that request.
        ShadowActivity.IntentForResult sdk = shadowOf(cup).getNextStartedActivityForResult();
        if (backOut) {
            // the user leaves the SDK's screen with back, which gives no result data
            shadowOf(cup).receiveResult(sdk.intent, Activity.RESULT_CANCELED, null);
        } else {
            Activity uppay = Robolectric.buildActivity(PayActivity.class, sdk.intent).setup().get();
            // Hands CupRequestActivity whatever result PayActivity set, which depends on
            // PayActivity's static paid flag.
            shadowOf(cup).receiveResult(sdk.intent, shadowOf(uppay).getResultCode(), shadowOf(uppay).getResultIntent());
        }
        // Empties the started-activity queue so the next attempt's wait does not see this
        // attempt's intents.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void alipay() throws Exception {
        // The same content is sent twice and only the static flag changes between attempts, so the
        // first gives 70002 and the second 70001.
        assertEquals(Arrays.asList(70000, 70002), payInfo(1, "out_trade_no=\"1\""));
        PayTask.setPaid(true);
        assertEquals(Arrays.asList(70000, 70001), payInfo(1, "out_trade_no=\"1\""));
    }

    @Test
    public void wechatPay() throws Exception {
        // For type 2 the content is a JSON string with appId and prepayId, unlike type 1's
        // key="value" text.
        String content = new JSONObject().put("appId", "shop").put("prepayId", "wx1").toString();
        assertEquals(Arrays.asList(70000, 70002), payInfo(2, content));
        WXAPIFactory.setPaid(true);
        assertEquals(Arrays.asList(70000, 70001), payInfo(2, content));
    }

    @Test
    public void unionPay() throws Exception {
        String content = new JSONObject().put("spId", "shop").put("orderInfo", "1").toString();
        assertEquals(Arrays.asList(70000, 70002), payInfo(3, content));
        PayActivity.setPaid(true);
        assertEquals(Arrays.asList(70000, 70001), payInfo(3, content));
        // The paid flag is still set here, yet a back press gives 70002 because no result data
        // comes back; JUnit makes a new instance for each test, so backOut resets.
        backOut = true;
        assertEquals(Arrays.asList(70000, 70002), payInfo(3, content));
    }

    @Test
    public void payOrderTakesThePayInfoFromTheOrderService() throws Exception {
        // payOrder goes through the server's order_service, so the test logs in first, as CartTest
        // does.
        CartTest.login(server, CartTest.PHONE);
        PayOrder order = new PayOrder();
        order.setOrderId(8001);
        order.setType(2);
        WXAPIFactory.setPaid(true);
        PayManager.getInstance(page).payOrder(order, page);

        assertEquals(Arrays.asList(70000, 70001), outcome());
        // The result message carries the same PayOrder object that was passed in.
        assertSame(order, received.get(1).obj);
        // The orderid the server received in the funid 7 call must match the order's id.
        assertEquals(8001, server.callsOf("order_service", 7).get(0).data.getLong("orderid"));

        // a channel the server does not offer
        received.clear();
        // With type 9 the server answers with an error, which arrives as a VolleyError in the
        // result message alongside 70002.
        order.setType(9);
        PayManager.getInstance(page).payOrder(order, page);
        assertEquals(Arrays.asList(70000, 70002), outcome());
        assertEquals("不支持的支付方式", ((VolleyError) received.get(1).obj).getMessage());
    }
}
