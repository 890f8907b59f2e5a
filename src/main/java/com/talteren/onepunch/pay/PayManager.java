/*
 * Process-wide entry point for payments and hub for their status messages. payOrder broadcasts
 * MSG_PAY_START, posts the order to the server and leaves the rest to PayInfoResponseListener or
 * PayInfoErrorListener. payInfo skips the server and runs the channel on a GotoPayThread. Every
 * stage reports through sendMessage, which hands each Message to a MessageDispatcher under its
 * what code, so callers subscribe per code or for all codes.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_START;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.base.util.log.Logger;
import com.talteren.onepunch.account.OrderNetController;
import com.talteren.onepunch.base.dispatch.MessageDispatcher;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.data.PayOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayManager
        extends OrderNetController {

    public final static boolean DEBUG = false;
    public final static String TAG = "PayManager";

    /**
     * Set to null by release, and each method checks it, so calls that arrive after
     * destroyInstance, such as late channel callbacks, do nothing.
     */
    private MessageDispatcher messenger;

    private static PayManager instance;

    /**
     * Passes the application context up, so the singleton does not keep the caller's Activity.
     */
    private PayManager(Context context) {
        super(context.getApplicationContext());
        Logger.setEnabled(DEBUG, TAG);
        messenger = new MessageDispatcher();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever is passed. synchronized stops two threads from each creating an instance.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (null == instance) {
            instance = new PayManager(context);
        }
        return instance;
    }

    /**
     * A null order makes the getters below throw inside the try. That yields MSG_PAY_FAILURE with
     * a null obj, after a MSG_PAY_START whose obj was also null.
     */
    public void payOrder(PayOrder order, Activity activity) {
        Message message = new Message();
        message.what = MSG_PAY_START;
        message.obj = order;
        sendMessage(message);

        try {
            JSONObject json = buildHead();
            json.put("servicetype", order.getServiceType());
            json.put("orderid", order.getOrderId());
            json.put("express", order.getExpress());
            json.put("type", order.getType());
            // A null list leaves out the coupon key, and an empty list sends an empty array;
            // coupons [5, 9] become "coupon":[5,9].
            ArrayList<Long> coupons = order.getCoupons();
            if (null != coupons) {
                JSONArray array = new JSONArray();
                for(Long coupon: coupons) {
                    array.put(coupon);
                }
                json.put("coupon", array);
            }
            // Only queues the request; the reply reaches the listeners later, so this method
            // returns before any success or failure message.
            requestQueue.add(new JsonResultRequest(buildUrl(7), wrapRequest(json), new PayInfoResponseListener(this, order, activity), new PayInfoErrorListener(this)));
        } catch (Exception e) {
            e.printStackTrace();

            message = new Message();
            message.what = MSG_PAY_FAILURE;
            message.obj = order;
            sendMessage(message);
        }
    }

    public void payInfo(PayInfo info, Activity activity) {
        // Returns at once; the start and outcome messages come from the new thread.
        new GotoPayThread(this, info, activity).start();
    }

    public void addListener(Handler listener) {
        if(null != listener && null != messenger) {
            messenger.register(listener);
        }
    }

    public void addListener(int what, Handler listener) {
        if(null != listener && null != messenger) {
            messenger.registerForKey(what, listener);
        }
    }

    public void removeListener(int what, Handler listener) {
        if(null != listener && null != messenger) {
            messenger.unregisterForKey(what, listener);
        }
    }

    public void removeListener(Handler listener) {
        if(null != listener && null != messenger) {
            messenger.unregister(listener);
        }
    }

    /**
     * Only what is set, so listeners receive a null obj.
     */
    public void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        sendMessage(message);
    }

    public void sendMessage(Message message) {
        if(null != message && null != messenger) {
            messenger.dispatch(message.what, message);
        }
    }

    @Override
    public void release() {
        super.release();

        if(null != messenger) {
            messenger.clear();
            messenger = null;
        }
    }

    /**
     * A later getInstance builds a new manager with a new dispatcher, and handlers registered on
     * the old one are not carried over.
     */
    public static synchronized void destroyInstance() {
        if(null != instance) {
            instance.release();
            instance = null;
        }
    }
}
