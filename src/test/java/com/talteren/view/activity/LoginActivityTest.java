/*
 * Drives the login screen against the local server, opened from the intent that
 * AccountController.login starts. Phone login runs through sendCode, a typed code and the login
 * button. It is checked by the request's login_type, the toast, the nickname editor that opens
 * next and a later account fetch the server ties to the same user. Other tests check the refusals
 * and the voice code after the countdown ends. One test fills the code field from an SMS built as
 * a PDU, and only while the screen is running. The last two check platform sign-in through the
 * social library's granted or ungranted auth.
 */
package com.talteren.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.AccountTestBase;
import com.talteren.onepunch.setttings.UserNameEditActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login by phone and by a third-party platform on the login screen, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTestBase {

    private static final String PHONE = "13800000001";

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The screen is built from the intent that login started, so the test also checks that
        // login opens this activity.
        AccountController.getInstance().login(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void codeThenLoginKeepsTheUserAndOpensTheNameEditorFirst() throws Exception {
        type(R.id.login_phone, PHONE);
        sendCode(activity.findViewById(R.id.login_verify_code_bt));
        // The first send asks for code type 1.
        assertEquals(1, lastCodeType());
        assertEquals(activity.getString(R.string.account_verifycode_success_to_send_tips), ShadowToast.getTextOfLatestToast());

        type(R.id.login_verify, server.account.codeOf(PHONE));
        activity.findViewById(R.id.login_bt).performClick();
        TestSupport.waitUntil("the login", () -> activity.isFinishing());
        // The treasure_service 46 login request marks a phone login with login_type 1.
        assertEquals(1, server.callsOf("treasure_service", 46).get(0).data.getInt("login_type"));
        assertEquals(activity.getString(R.string.account_login_success), ShadowToast.getTextOfLatestToast());
        // a new user: the server asks for a nickname
        assertEquals(UserNameEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The kept user record, under "account_userino" in account_data, includes the phone.
        assertTrue(activity.getSharedPreferences("account_data", 0).getString("account_userino", "").contains(PHONE));
        // the kept token is the session the server knows
        AccountController.getInstance().requestUserInfo();
        // This fetch sends the kept token, and the server resolves that call to the user with this
        // phone.
        TestSupport.waitUntil("the account", () -> server.callsOf("treasure_service", 23).size() == 1);
        assertEquals(server.data.userByPhone(PHONE), server.data.userOf(server.callsOf("treasure_service", 23).get(0)));
    }

    @Test
    public void badPhonesAndWrongCodesAreRefused() throws Exception {
        View codeButton = activity.findViewById(R.id.login_verify_code_bt);
        codeButton.performClick();
        // The empty and the badly formed phone are both refused locally, so no request reaches the
        // server.
        assertEquals(activity.getString(R.string.account_empty_phone_number_tips), ShadowToast.getTextOfLatestToast());
        type(R.id.login_phone, "2380000000");
        codeButton.performClick();
        assertEquals(activity.getString(R.string.account_wrong_phone_number_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls.isEmpty());

        type(R.id.login_phone, PHONE);
        sendCode(codeButton);
        // The leading "x" makes the code wrong, so the server refuses it. The screen stays open
        // and nobody is logged in.
        type(R.id.login_verify, "x" + server.account.codeOf(PHONE));
        activity.findViewById(R.id.login_bt).performClick();
        TestSupport.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AccountController.getInstance().isLoggedIn());
    }

    @Test
    public void resendAfterTheCountdownAsksForAVoiceCode() throws Exception {
        type(R.id.login_phone, PHONE);
        View codeButton = activity.findViewById(R.id.login_verify_code_bt);
        sendCode(codeButton);
        // Once the countdown ends the voice-code tips appear, and the next send asks for type 3
        // and shows the voice dialog.
        endCountdown(codeButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yuyinTips).getVisibility());
        sendCode(codeButton);
        assertEquals(3, lastCodeType());
        assertVoiceDialog();
    }

    @Test
    public void smsWithTheAppsSignatureFillsTheCodeWhileTheScreenIsShown() throws Exception {
        // the signature as the app's validator looks for it
        Matcher matcher = Pattern.compile("contains\\(\"([^\"]+)\"\\)").matcher(new String(Files.readAllBytes(
                Paths.get("src/main/java/com/talteren/util/AccountValidator.java")), StandardCharsets.UTF_8));
        assertTrue(matcher.find());
        String signature = matcher.group(1);
        EditText code = (EditText) activity.findViewById(R.id.login_verify);

        // With the signature, the digits are copied into the code field.
        receiveSms("【" + signature + "】验证码 4821，请勿告诉他人");
        assertEquals("4821", code.getText().toString());
        // Without the signature the SMS is ignored, so the field keeps 4821.
        receiveSms("验证码 7777");
        // After pause and stop the screen no longer reacts, even to a signed SMS.
        controller.pause().stop();
        receiveSms("【" + signature + "】验证码 5555");
        assertEquals("4821", code.getText().toString());
    }

    /** Delivers an SMS as the system does: a 3GPP SMS-DELIVER PDU in UCS-2. */
    private static void receiveSms(String body) {
        // The body is encoded as UTF-16BE, the UCS-2 byte order. The last byte of the fixed header
        // is the body length in bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0x00, 0x04, 0x0b, (byte) 0x91, 0x31, 0x08, 0x00, 0x00, 0x00, (byte) 0xf9, 0x00, 0x08,
                0x42, 0x10, 0x21, 0x11, 0x45, 0x13, 0x00, (byte) text.length};
        byte[] pdu = new byte[head.length + text.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        // SMS_RECEIVED carries its PDUs as an Object[] of byte arrays under "pdus". Idling the
        // looper runs the receiver before the caller checks the field.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedWeChatSignInLogsThePlatformUserIn() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With this package installed the platform item is offered, and grantNextAuth makes the
        // next auth succeed with the given id, name and image.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        UMSocialService.grantNextAuth(SHARE_MEDIA.WEIXIN, "wx-openid-1", "微信用户", "http://img.example/a.png");

        activity.findViewById(R.id.wechatItem).performClick();
        TestSupport.waitUntil("the login", () -> activity.isFinishing());
        JSONObject sent = server.callsOf("treasure_service", 46).get(0).data;
        // A platform login sends login_type 4 with the platform's id as loginname and keeps the
        // platform's user name.
        assertEquals(4, sent.getInt("login_type"));
        assertEquals("wx-openid-1", sent.getString("loginname"));
        assertEquals("微信用户", AccountController.getInstance().getUserInfo().getUserName());
        assertEquals(4, AccountController.getInstance().getLoginType());
    }

    @Test
    public void signInIsCancelledUnlessGranted() throws Exception {
        activity.findViewById(R.id.weiboItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a granted auth the progress dialog is closed, the screen stays open and nothing
        // is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(server.calls.isEmpty());
        // without WeChat installed it is not offered
        activity.findViewById(R.id.wechatItem).performClick();
        // No package was installed in this test, so the item only shows the not-installed toast.
        assertEquals(activity.getString(R.string.account_no_wechat_tips), ShadowToast.getTextOfLatestToast());
    }
}
