/*
 * Runs a login screen that signs in with a phone number and an SMS verification code, with
 * separate entries for three third-party platforms. onCreate builds the views. It routes the login
 * button, the code button and the three platform items through one LoginClickListener. It then
 * registers one LoginHandler with the AccountController singleton under keys 1, 2 and 10.
 * codeSent, waitingThirdPartyAuth and shareMedia are package-visible state: getVerifyCodeText
 * reads codeSent, and onPause reads the other two. A received SMS can fill the code field,
 * activity results are forwarded to AccountController, and onDestroy unregisters the handler and
 * releases the code button.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.base.lib.net.NetworkUtils;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.SmsReceiveActivity;
import com.talteren.onepunch.bean.KeyValueBean;
import com.talteren.util.AccountValidator;
import com.talteren.util.TintTouchListener;
import com.talteren.view.component.VerifyCodeButton;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录界面：手机号验证码登录，以及微信、微博、QQ 登录入口
 */
public class LoginActivity extends SmsReceiveActivity {
	// log tag
	public static final String TAG = "LoginActivity";
	public static final boolean IS_DEBUG = false;

	// 输入属性
	EditText phoneEditText;
	EditText verifyEditText;
	TextView yuyinTips;

	// 交互元素
	private ImageView verifyCheckImage;
	private Button loginButton;
	VerifyCodeButton verifyCodeButton;
	private View placeholderView;
	private View loadingView;
	private TextView wechatItem;
	private TextView qqItem;
	private TextView weiboItem;
	private TextView protocolTips;

	// 关闭按钮
	private View backLayout;

	// 登录认证事件 Handler
	private Handler eventHandler;

	// 控制变量，是否已经发送短信
	boolean codeSent = false;

	private View.OnClickListener clickListener;

	/**
	 * Platform of the pending third-party login; onPause compares it.
	 */
	SHARE_MEDIA shareMedia;

	// 控制变量，是否正在等待第三方认证结果
	boolean waitingThirdPartyAuth = false;

	private View.OnTouchListener touchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		Logger.setEnabled(false, TAG);
		// 初始化界面元素
		initViews();
		// 初始化消息接收事件
		initEventHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing dismisses the progress dialog only while a WeChat authorization is pending. For
		// the other platforms the dialog stays up.
		if (waitingThirdPartyAuth && shareMedia == SHARE_MEDIA.WEIXIN) {
			dismissProgressDialog();
		}
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.login_phone);
		String phoneNum = NetworkUtils.getLastPhoneNum(getApplicationContext());
		// Prefills only a non-blank saved number and places the cursor at its end.
		if (phoneNum != null && !TextUtils.isEmpty(phoneNum.trim())) {
			phoneEditText.setText(phoneNum);
			phoneEditText.setSelection(phoneNum.length());
		}
		verifyEditText = (EditText) findViewById(R.id.login_verify);
		verifyCheckImage = (ImageView) findViewById(R.id.verifyCheckImage);
		loginButton = (Button) findViewById(R.id.login_bt);
		yuyinTips = (TextView) findViewById(R.id.yuyinTips);
		verifyCodeButton = (VerifyCodeButton) findViewById(R.id.login_verify_code_bt);
		verifyCodeButton.setListener(new LoginVerifyCodeListener(this));

		protocolTips = (TextView) findViewById(R.id.protocolTips);
		initProtocolText();

		// clickListener must exist before the setOnClickListener calls below, which would
		// otherwise attach null.
		initClickListener();
		loginButton.setOnClickListener(clickListener);
		verifyCodeButton.setOnClickListener(clickListener);
		backLayout = findViewById(R.id.backLayout);
		backLayout.setOnClickListener(new LoginCloseClickListener(this));

		// When the controller has extra info, its value replaces the login button's text.
		KeyValueBean extraInfo = AccountController.getInstance().getExtraInfo();
		if (extraInfo != null) {
			loginButton.setText(extraInfo.value);
		}

		wechatItem = (TextView) findViewById(R.id.wechatItem);
		weiboItem = (TextView) findViewById(R.id.weiboItem);
		qqItem = (TextView) findViewById(R.id.qqItem);


		wechatItem.setOnClickListener(clickListener);
		weiboItem.setOnClickListener(clickListener);
		qqItem.setOnClickListener(clickListener);

		// One TintTouchListener instance is shared by all three platform items.
		touchListener = new TintTouchListener();
		wechatItem.setOnTouchListener(touchListener);
		weiboItem.setOnTouchListener(touchListener);
		qqItem.setOnTouchListener(touchListener);

	}

	private void unregisterSmsReceiver() {
	}

	private void initClickListener() {
		clickListener = new LoginClickListener(this);
	}

	private void initProtocolText() {
		if (protocolTips != null) {
			String tips = getString(R.string.account_user_protocol_tips);
			SpannableString ss = new SpannableString(tips);
			// The span ranges are fixed character offsets into account_user_protocol_tips: 13 to
			// 17 and 18 to 22, end exclusive. If the string's wording or length changes, including
			// in a translation, these offsets must move too. An end past the text length makes
			// setSpan throw IndexOutOfBoundsException.
			ss.setSpan(new UserProtocolSpan(this), 13, 17,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new PrivacyPolicySpan(this), 18, 22,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			protocolTips.setText(ss);
			// LinkMovementMethod is what lets the clickable spans receive taps.
			protocolTips.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 短信读取到后的反馈，从短信中取出验证码填入验证码输入框
	 */
	@Override
	protected void onSmsReceived(String senderNumber, String smsBody) {
		// Messages that fail the containsMarker check are ignored. Otherwise the first number in
		// the body is taken as the code, and a null or blank result leaves the field untouched.
		if (AccountValidator.containsMarker(senderNumber, smsBody)) {
			String verifyCode = AccountValidator.firstNumber(smsBody);
			if (verifyCode != null && !TextUtils.isEmpty(verifyCode.trim())) {
				if (verifyEditText != null) {
					verifyEditText.setText(verifyCode);
					verifyEditText.setSelection(verifyCode.length());
				}
			}
		}
	}

	private void initEventHandler() {
		eventHandler = new LoginHandler(this);
		// One handler is registered for three keys, and onDestroy removes it with a single
		// unregisterHandler call.
		AccountController.getInstance().registerHandler(1, eventHandler);
		AccountController.getInstance().registerHandler(2, eventHandler);
		AccountController.getInstance().registerHandler(10, eventHandler);
	}

	final void showVoiceDialog(String phoneNum) {
		String num = "";
		// With a null or empty number, num stays an empty string, so the message format gets an
		// empty string in place of the formatted number line.
		if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
			num = String.format(getString(R.string.account_yuyin_dialog_num_format),
					phoneNum);
		}

		String messageString = String.format(
				getString(R.string.account_yuyin_dialog_message), num);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.account_yuyin_dialog_title);
		builder.setMessage(messageString);
		builder.setNegativeButton(R.string.account_yuyin_dialog_button,
				new LoginDialogClickListener(this));
		builder.create().show();
	}

	final String getVerifyCodeText() {
		// When codeSent is false this returns the send text; when it is true it returns the resend
		// text.
		return codeSent ? getString(R.string.account_resend_verify_code)
				: getString(R.string.account_send_verify_code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to AccountController unchanged, whatever its request code.
		AccountController.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first, then drops the references. Nulling verifyCodeButton means release()
		// runs at most once.
		AccountController.getInstance().unregisterHandler(eventHandler);
		eventHandler = null;
		if (verifyCodeButton != null) {
			verifyCodeButton.release();
			verifyCodeButton = null;
		}
		if (loadingView != null) {
			loadingView.clearAnimation();
			loadingView = null;
		}
	}
}
