/*
 * Exercises PushCenterActivity with messages handed straight to PushManager through receiveMessage
 * instead of a broadcast, and reads its adapter, pull-to-refresh list and views directly.
 * openCenter passes show type 1, so only messages stored with show type 1 are listed, while the
 * others stay in push.db untouched. Loading happens asynchronously, so every check of the list's
 * contents waits first.
 */
package com.talteren.onepunch.push.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.PushTestBase;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The message center as the mine tab opens it (show type 1): list, open, edit, select, delete;
 * the empty view, pull-to-refresh and the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCenterTest extends PushTestBase {

    private void receive(String title, int showType) {
        // The title is put into the JSON without escaping, so it must not contain quotes; the
        // message opens LAUNCH's web page.
        PushManager.getInstance(app).receiveMessage("{\"title\":\"" + title + "\",\"content\":\"C\",\"showType\":" + showType
                + ",\"responseType\":2,\"responseParams\":{\"intent\":" + JSONObject.quote(LAUNCH) + "}}");
    }

    private PushCenterActivity openCenter() {
        Intent intent = new Intent(app, PushCenterActivity.class).putExtra("key_message_showtype", 1);
        return Robolectric.buildActivity(PushCenterActivity.class, intent).setup().get();
    }

    private String text(PushCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(View list) {
        // All events share the down time t. The moves go from y 30 to 1200 in steps of 30, a long
        // drag, and the finger lifts at y 1200 at t + 1300.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    @Test
    public void listsOpensSelectsAndDeletes() throws Exception {
        receive("A", 1);
        receive("B", 1);
        receive("Hidden", 0);
        // Waits on the last message received before opening the center.
        TestSupport.waitUntil("stored", () -> row("Hidden") != null);
        PushCenterActivity a = openCenter();
        // Two rows, because Hidden has show type 0 and is left out.
        TestSupport.waitUntil("rows", () -> a.adapter.getCount() == 2);
        assertEquals(View.VISIBLE, a.listView.getVisibility());

        // The pull-to-refresh widget wraps a plain ListView, and that ListView takes the item
        // click.
        ListView list = a.listView.getRefreshableView();
        View row = a.adapter.getView(0, null, list);
        // Position 1 is used for adapter row 0, since the refreshable view's positions run one
        // ahead of the adapter's.
        list.performItemClick(row, 1, 0);
        assertEquals("http://127.0.0.1/p", nextStarted(ContentWebViewActivity.class).getStringExtra("key_url"));
        // The order of rows is not assumed; the clicked row's own title says which message to wait
        // on.
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        waitHandled(title);

        // The action menu enters edit mode, which shows the bottom bar holding the selection tip,
        // select-all and delete.
        a.findViewById(R.id.comp_action_menu).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomLayout).getVisibility());
        // Ticking one checkbox updates both the tip and the delete count; select-all then ticks
        // the other row too, giving 2.
        a.adapter.getView(1, null, list).findViewById(R.id.checkbox).performClick();
        assertEquals("已选择1条", text(a, R.id.chooseTips));
        assertEquals("删除(1)", text(a, R.id.deleteButton));
        a.findViewById(R.id.chooseAllOrNot).performClick();
        assertEquals("删除(2)", text(a, R.id.deleteButton));
        assertEquals("取消全选", text(a, R.id.chooseAllOrNot));

        a.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously; after it the empty view shows and edit mode ends,
        // which hides the bottom bar.
        TestSupport.waitUntil("deleted", () -> a.adapter.getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_empty_data_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomLayout).getVisibility());
        assertNull(row("A"));
        // Deleting every listed row leaves the show-type-0 message stored, still unread and
        // unhandled.
        assertEquals("Hidden stays", "0,0", row("Hidden"));
    }

    @Test
    public void emptyCenterFillsOnANewMessageAndRefreshesOnPull() throws Exception {
        PushCenterActivity a = openCenter();
        // With nothing stored, the empty view shows once loading finishes.
        TestSupport.waitUntil("empty view", () -> a.findViewById(R.id.all_empty_data_view).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.comp_action_menu).performClick();
        // On an empty list edit mode does not open; only a toast is shown.
        assertEquals("暂无可编辑的消息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.bottomLayout).getVisibility());

        // The open center picks up a message received after it loaded, without a pull.
        receive("New", 1);
        TestSupport.waitUntil("row", () -> a.adapter.getCount() == 1 && a.listView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.all_empty_data_view).getVisibility());

        pull(a.listView);
        // Refreshing starts when the finger lifts and ends once the reload completes, which keeps
        // the one row.
        assertTrue(a.listView.isRefreshing());
        TestSupport.waitUntil("refreshed", () -> !a.listView.isRefreshing());
        assertEquals(1, a.adapter.getCount());
    }

    @Test
    public void failedLoadShowsTheErrorViewWhoseActionReloads() throws Exception {
        PushCenterActivity a = openCenter();
        TestSupport.waitUntil("empty view", () -> a.findViewById(R.id.all_empty_data_view).getVisibility() == View.VISIBLE);
        // nothing the app runs sends 61003 (the store is never gone while the manager runs)
        PushManager.getInstance(app).sendWhat(61003);
        // The error view replaces the empty view, and a toast is shown.
        TestSupport.waitUntil("error view", () -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("获取消息失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The error view's action hides it and reloads; with no messages stored, the reload ends
        // at the empty view again.
        a.findViewById(R.id.comp_no_data_action).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.no_data_view).getVisibility());
        TestSupport.waitUntil("reloaded", () -> a.findViewById(R.id.all_empty_data_view).getVisibility() == View.VISIBLE);
    }
}
