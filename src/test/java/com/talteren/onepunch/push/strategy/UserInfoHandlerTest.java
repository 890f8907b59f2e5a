/*
 * Sends an operate 5 push without user data straight to PushManager, then waits until the message
 * table marks its row handled. Exactly one treasure_service 23 request shows the account was
 * fetched once to get there.
 */
package com.talteren.onepunch.push.strategy;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountTestBase;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push operate 5 without user data: the account is fetched again and the message is handled
 * when the account's result code arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHandlerTest extends AccountTestBase {

    /**
     * Reads has_handle for the row with server_id "op5". -1 means the row is not stored yet, so
     * the wait goes on until the row exists and holds 1.
     */
    private int handled() {
        Cursor cursor = MessageStore.getInstance(RuntimeEnvironment.getApplication())
                .query("message", new String[] {"has_handle"}, "server_id = ?", new String[] {"op5"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void operateFiveFetchesTheAccountAndIsHandled() throws Exception {
        login("13800000009");
        // responseParams is put in as a JSON string, not a nested object.
        PushManager.getInstance(RuntimeEnvironment.getApplication()).receiveMessage(new JSONObject()
                .put("serverId", "op5").put("responseType", 0)
                .put("responseParams", new JSONObject().put("operate", 5).toString()).toString());
        TestSupport.waitUntil("the message handled", () -> handled() == 1);
        // One fetch only: the handler does not retry or fetch twice before marking the message
        // handled.
        assertEquals(1, server.callsOf("treasure_service", 23).size());
    }
}
