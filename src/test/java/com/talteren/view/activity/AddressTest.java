/*
 * Robolectric tests of the address list and editor screens against a local ShopServer. setUp logs
 * in by phone with the code the server issued, so every test works on a signed-in user's
 * addresses. The helpers chain: openList waits for the list request and its loading dialog,
 * startedEditor builds the editor from the intent the list started, fill waits for the regions and
 * types the fields, and confirm presses the latest alert's positive button. serverAddresses reads
 * the stored list back through AddressNetController, so each screen action is checked against what
 * the server kept.
 */
package com.talteren.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AddressNetController;
import com.talteren.onepunch.bean.AddressBean;
import com.talteren.onepunch.controller.AddressController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.webview.ContentWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The address screens against the local server: add, edit, delete, set default, pick one for the
 * order page, and a form with an empty field refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The phone every test logs in with. The server keeps its verification code for setUp to read
     * back.
     */
    private static final String PHONE = "13900000007";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Login takes two steps: the code request first, then the login with the code the server
        // recorded. Each step finishes off the test thread, hence the waits.
        AccountController account = AccountController.getInstance();
        account.requestVerifyCode(PHONE, 1);
        TestSupport.waitUntil("the code", () -> server.account.codeOf(PHONE) != null);
        account.loginWithAccount(PHONE, server.account.codeOf(PHONE));
        TestSupport.waitUntil("the login", AccountController::checkLoggedIn);
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before singletons are reset, so the account state goes with the
        // test.
        server.stop();
        TestSupport.resetSingletons();
    }

    /** The user's addresses as the server keeps them. */
    private JSONArray serverAddresses() throws Exception {
        // A one-element array, because the callback lambda cannot assign a local variable.
        final JSONObject[] reply = new JSONObject[1];
        // Only the success callback is given. The null second argument is passed as it stands.
        AddressNetController.getInstance().fetchAddressList(response -> reply[0] = response, null);
        TestSupport.waitUntil("the list", () -> reply[0] != null);
        // Positions in this array follow the server's order, and the tests below rely on that
        // order when they use indexes 0 and 1.
        return reply[0].getJSONArray("addresslist");
    }

    private static boolean loading() {
        // Loading means the latest dialog exists and still shows. Once it is dismissed, the list
        // holds its reply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private AddressListActivity openList(Intent intent) throws Exception {
        // Calls are counted before the start, so the wait below needs a new list request. Example:
        // 3 before means waiting for at least 4 with the dialog gone. Passing a null intent opens
        // the plain list, not the picking one.
        int calls = server.callsOf("treasure_service", 20).size();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        TestSupport.waitUntil("the list loaded", () -> server.callsOf("treasure_service", 20).size() > calls && !loading());
        return list;
    }

    private AddressEditActivity startedEditor(Activity from) {
        // Takes the next activity the given screen started. If it started none, the intent is null
        // and building the editor fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
    }

    private void fill(AddressEditActivity editor, String receiver, String phone, String detail) throws Exception {
        // The region spinners fill from a request. Waiting for the province adapter keeps the save
        // from running with empty regions. The spinners stay on their first choice, which the
        // server stores as the province.
        TestSupport.waitUntil("the regions", () -> ((Spinner) editor.findViewById(R.id.provinceSpinner)).getAdapter() != null);
        ((EditText) editor.findViewById(R.id.receiverInput)).setText(receiver);
        ((EditText) editor.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) editor.findViewById(R.id.detailInput)).setText(detail);
    }

    /** Adds an address through the list's create button, the editor and its confirmation. */
    private void add(AddressListActivity list, String receiver, String phone, String detail) throws Exception {
        // The count is taken before the click, so the wait below can demand exactly one more row
        // and the editor closed.
        int count = list.adapter.getCount();
        list.findViewById(R.id.address_create_button).performClick();
        AddressEditActivity editor = startedEditor(list);
        fill(editor, receiver, phone, detail);
        editor.findViewById(R.id.saveButton).performClick();
        // Saving asks for confirmation first. Without this click, no request is sent and the wait
        // times out.
        confirm();
        TestSupport.waitUntil("the list shows it", () -> editor.isFinishing() && list.adapter.getCount() == count + 1);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View row(AddressListActivity list, int position) {
        // Builds a fresh row view from the adapter, with no recycled view, instead of reading
        // laid-out children. Clicks then reach the listeners the adapter sets on that row.
        ListView listView = (ListView) list.findViewById(R.id.listView);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void addEditDeleteAndSetDefault() throws Exception {
        AddressListActivity list = openList(null);

        add(list, "张三", "13911112222", "中关村大街1号");
        // The server stored the new address as its first entry, with the typed detail and the
        // default province.
        JSONObject stored = serverAddresses().getJSONObject(0);
        assertEquals("中关村大街1号", stored.getString("address"));
        assertEquals("北京市", stored.getString("province"));

        // Clicking an existing row opens the editor for that address, so saving below edits it
        // rather than adding one.
        row(list, 0).performClick();
        AddressEditActivity editor = startedEditor(list);
        fill(editor, "李四", "13911112222", "中关村大街2号");
        editor.findViewById(R.id.saveButton).performClick();
        confirm();
        // An edit leaves the row count the same, so the wait is on the editor closing, not on the
        // list.
        TestSupport.waitUntil("the editor closed", editor::isFinishing);
        assertEquals("李四", serverAddresses().getJSONObject(0).getString("receiver"));

        add(list, "王五", "13933334444", "南京路3号");
        // Checking the second row's box makes it the default. The server then reports 1 for it and
        // 0 for the first, so only one default is kept.
        row(list, 1).findViewById(R.id.defaultCheckBox).performClick();
        TestSupport.waitUntil("the default saved", () -> serverAddresses().getJSONObject(1).getInt("isdefault") == 1);
        assertEquals(0, serverAddresses().getJSONObject(0).getInt("isdefault"));

        // Deleting also asks for confirmation before any request.
        row(list, 0).findViewById(R.id.deleteImageView).performClick();
        confirm();
        TestSupport.waitUntil("the list without it", () -> list.adapter.getCount() == 1);
        // Only the second address is left, which shows the delete removed the first row and not
        // the default one.
        JSONArray left = serverAddresses();
        assertEquals(1, left.length());
        assertEquals("王五", left.getJSONObject(0).getString("receiver"));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        AddressListActivity list = openList(null);
        // Requests counted before the save, to show afterwards that none was sent.
        int calls = server.callsOf("treasure_service", 20).size();
        list.findViewById(R.id.address_create_button).performClick();
        AddressEditActivity editor = startedEditor(list);
        // The detail is empty while the other fields are filled.
        fill(editor, "张三", "13911112222", "");
        editor.findViewById(R.id.saveButton).performClick();

        // No confirm alert comes up, so the save stopped at the check before asking.
        assertFalse(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(calls, server.callsOf("treasure_service", 20).size());
        // The editor stays open for the user to fill the missing field.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aPickedAddressGoesBackToTheOrderPage() throws Exception {
        // One address is created first, so the picking list has a row to choose.
        AddressListActivity setup = openList(null);
        add(setup, "张三", "13911112222", "中关村大街1号");
        setup.finish();

        Intent page = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class);
        // The order page the pick must be reported back to.
        page.putExtra("key_url", server.url() + "treasure_service/common?funid=61");
        ActivityController<ContentWebViewActivity> orderScreen = Robolectric.buildActivity(ContentWebViewActivity.class, page).setup();
        ContentWebViewActivity order = orderScreen.get();
        // The page's address launch, with addressId 1, starts the list in picking mode from the
        // order screen.
        LaunchHelper.dispatchUri(order, "{\"launch\":\"launch_vc_address\",\"launchParams\":{\"addressId\":1}}");
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertNotNull(pick);
        AddressListActivity list = openList(pick);
        // In picking mode a row click returns the address instead of opening the editor.
        row(list, 0).performClick();

        assertTrue(list.isFinishing());
        WebView web = (WebView) order.findViewById(R.id.webview);
        // Polled because the result reaches the page through the main thread. String.valueOf
        // covers the null that comes before any load.
        TestSupport.waitUntil("the page told", () -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .contains("onAddressSelected"));
        // The page receives the picked address's own data.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("中关村大街1号"));

        // A closed page no longer gets picked addresses.
        Handler handler = ReflectionHelpers.getField(order, "handler");
        // Destroying the screen must unregister its handler from AddressController.
        orderScreen.pause().stop().destroy();
        AddressController.getInstance().onAddressChanged(new AddressBean());
        // A later address change posts nothing to the destroyed screen's handler.
        assertFalse(handler.hasMessages(100402));
    }
}
