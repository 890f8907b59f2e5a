/*
 * Tests build the verify-login screen with a phone number in its intent. Opening the screen alone
 * must ask the server for a code, and open waits until the test server has issued one and the code
 * button is disabled for its countdown. For a new number, the button text is checked, the number
 * is changed through a dialog and the user logs in with the code issued for the new number. For a
 * number the server already knows, the screen shows the normal login text and a toast, and a
 * resend after the countdown asks for type 3 and brings up the voice-code dialog.
 */
package com.talteren.view.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen that is opened with a phone: the code is asked at once, the user's state shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyLoginActivityTest extends AccountTestBase {

    /**
     * The intent carries the number under KEY_PHONE, and setup() runs the whole lifecycle, so the
     * code request starts on creation.
     */
    private VerifyLoginActivity open(String phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyLoginActivity.class)
                .putExtra(VerifyLoginActivity.KEY_PHONE, phone);
        VerifyLoginActivity activity = Robolectric.buildActivity(VerifyLoginActivity.class, intent).setup().get();
        TestSupport.waitUntil("the code", () -> server.account.codeOf(phone) != null
                && !activity.findViewById(R.id.login_verify_code_bt).isEnabled());
        return activity;
    }

    private static String text(VerifyLoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void codeIsAskedAtOnceThenChangedPhoneLogsIn() throws Exception {
        VerifyLoginActivity activity = open("13800000002");
        // The first funid 12 call on treasure_user_service carries checkuserstatus 1, and the code
        // asked at opening has type 1.
        assertEquals(1, server.callsOf("treasure_user_service", 12).get(0).data.getInt("checkuserstatus"));
        assertEquals(1, lastCodeType());
        assertEquals(activity.getString(R.string.login_verify_login_btn), text(activity, R.id.login_bt));

        activity.findViewById(R.id.changePhoneButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comp_dialog_phone)).setText("13800000003");
        ShadowDialog.getLatestDialog().findViewById(R.id.comp_dialog_confirm).performClick();
        TestSupport.waitUntil("the new code", () -> server.account.codeOf("13800000003") != null);
        // The tip line names the number the code was sent to, so after the change it must show the
        // new one.
        assertTrue(text(activity, R.id.tipTextView).contains("13800000003"));

        ((EditText) activity.findViewById(R.id.login_verify)).setText(server.account.codeOf("13800000003"));
        activity.findViewById(R.id.login_bt).performClick();
        TestSupport.waitUntil("the login", () -> activity.isFinishing());
        assertEquals("13800000003", AccountController.getInstance().getUserInfo().getPhoneNum());
    }

    @Test
    public void returningUserIsWelcomedBackAndCanResend() throws Exception {
        // The number is put on the server first, so the screen opens for a returning user.
        server.data.addUser("13800000004", "老用户");
        VerifyLoginActivity activity = open("13800000004");
        assertEquals(activity.getString(R.string.login_verify_login_btn_normal), text(activity, R.id.login_bt));
        assertEquals(activity.getString(R.string.login_verify_has_draw), ShadowToast.getTextOfLatestToast());

        View codeButton = activity.findViewById(R.id.login_verify_code_bt);
        // The code button takes no new press until its countdown ends, so the countdown is ended
        // by hand first.
        endCountdown(codeButton);
        sendCode(codeButton);
        assertEquals(3, lastCodeType());
        assertVoiceDialog();
    }
}
