/*
 * Second login step: it sends an SMS verification code to the phone number given in the intent and
 * lets the user type the code or have it filled in from an incoming SMS. onCreate finishes at once
 * when the phone extra is missing. Otherwise it builds the views, registers one VerifyLoginHandler
 * with AccountController under ids 1, 2 and 10, then calls setPhone, which resets resend mode and
 * requests a code. Clicks go through a single VerifyLoginClickListener, and onDestroy unregisters
 * the handler and releases the countdown button.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.SmsReceiveActivity;
import com.talteren.util.AccountValidator;
import com.talteren.view.component.VerifyCodeButton;

public class VerifyLoginActivity extends SmsReceiveActivity{
	public static final String TAG = "VerifyLoginActivity";
	public static final boolean DEBUG = false;

	private TextView protocolTips;
	TextView yuyinTips;
	Button loginButton;
	VerifyCodeButton verifyCodeButton;
	EditText verifyCodeInput;
	
	private View backLayout;
	/**
	 * @Fields phone :当前手机号
	 */
	String phone;
	private TextView tipTextView;
	private Button changePhoneButton;
	/**
	 * @Fields 点击监听器
	 */
	private View.OnClickListener clickListener;
	private ImageView verifyCheckImage;
	/**
	 * @Fields resendMode : 重新发送验证码模式
	 */
	boolean resendMode = false;
	private View headerView;
	private View animatedView;
	private ImageView firstImageView;
	private ImageView secondImageView;
	private ImageView thirdImageView;
	private Handler handler;
	boolean secondStep = false;
	// Set by the login flow's handler and click listener.
	boolean loginPending = false;
	boolean autoLogin = false;
	public static final String KEY_PHONE = "phone";
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  Logger.setEnabled(DEBUG, TAG);
	  setContentView(R.layout.verify_login_activity_layout);
	  Intent intent = getIntent();
	  // Without a phone extra the screen closes before any view or handler is set up.
	  if (intent == null || !intent.hasExtra(KEY_PHONE)) {
	  	finish();
	  	return;
	  }
	  String intentPhone = intent.getStringExtra(KEY_PHONE);
	  // Views come first because setPhone writes to tipTextView. The handler is registered before
	  // setPhone sends its code request, so responses have a receiver.
	  initViews();
    initHandler();
	  setPhone(intentPhone);
  }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initViews() {
		verifyCodeInput = (EditText) findViewById(R.id.login_verify);
		verifyCheckImage = (ImageView) findViewById(R.id.verifyCheckImage);
		loginButton = (Button) findViewById(R.id.login_bt);
		yuyinTips = (TextView) findViewById(R.id.yuyinTips);
		verifyCodeButton = (VerifyCodeButton) findViewById(R.id.login_verify_code_bt);
		verifyCodeButton.setListener(new VerifyCodeListener(this));
		protocolTips = (TextView) findViewById(R.id.protocolTips);
		initProtocolLinks();
		// clickListener must exist before it is attached to the login, verify-code and
		// change-phone buttons below.
		initClickListener();
		loginButton.setOnClickListener(clickListener);
		verifyCodeButton.setOnClickListener(clickListener);
		
		backLayout = findViewById(R.id.backLayout);
		backLayout.setOnClickListener(new VerifyFinishClickListener(this));
		
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		changePhoneButton = (Button) findViewById(R.id.changePhoneButton);
		changePhoneButton.setOnClickListener(clickListener);

		// phone is still unset at this point; setPhone later rewrites this text with the intent's
		// number.
		tipTextView.setText(getString(R.string.login_verify_current_phone_tip, phone));
	    
	}
	
	
	
	private void unregisterSmsReceiver() {
	}
	
	/**
	 * <p>Title:	requestVerifyCode<p>
	 * <p>Description: 请求验证码<p>
	 */
	void requestVerifyCode(String phone, boolean flagOfLoading) {
		// flagOfLoading only controls the progress dialog; the verify-code button is disabled
		// either way.
		if (flagOfLoading) {
			showProgressDialog();
		}
		//开始请求验证码的话就禁止点击 验证码按钮
		verifyCodeButton.setEnabled(false);
		AccountController accountController = AccountController.getInstance();
		// type的用法说明： 普通登录使用1,普通登录后重新发送验证码使用3,
		int type = resendMode ? 3 : 1;
		Logger.debug(TAG, "type:" + type);
		accountController.requestVerifyCode(phone, type, true);
	}

	/**
	 * 初始化点击事件类
	 */
	private void initClickListener() {
		clickListener = new VerifyLoginClickListener(this);
	}

	/**
	 * 修改当前手机号
	 * @param phone 当前应该显示的手机号
	 */
	final void setPhone(String phone) {
		// resendMode is reset before getResendText is read, so the button shows the first-send
		// label. yuyinTips becomes INVISIBLE, which keeps its layout space.
		this.phone = phone;
		tipTextView.setText(getString(R.string.login_verify_current_phone_tip, this.phone));
		this.resendMode = false;
		if (yuyinTips != null) {
			yuyinTips.setVisibility(View.INVISIBLE);
		}
		if (verifyCodeButton != null) {
			verifyCodeButton.setText(getResendText());
		}
		// Each call sends a new code request and shows the progress dialog.
		requestVerifyCode(this.phone, true);
	}

	private void initProtocolLinks() {
		if (protocolTips != null) {
			String protocolTextStr = getString(R.string.account_user_protocol_tips);
			SpannableString protocolSpannable = new SpannableString(protocolTextStr);
			ClickableSpan userProtocolSpan = new VerifyAgreementSpan(this); 
			// Character ranges 13 to 17 and 18 to 22 (end exclusive) of the resource text become
			// the two links, so they depend on that string's wording in each locale.
			protocolSpannable.setSpan(userProtocolSpan, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan privacySpan = new VerifyPrivacySpan(this);
			protocolSpannable.setSpan(privacySpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			protocolTips.setText(protocolSpannable);
			// LinkMovementMethod is what makes the spans respond to taps.
			protocolTips.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	
	@Override
	protected void onSmsReceived(String phone, String msg) {
		 // Only messages that pass containsMarker are used. The first number in the text fills the
		 // code field and the cursor moves to its end; a 6-digit code leaves the cursor at 6.
		 if (AccountValidator.containsMarker(phone, msg)) {
	        String smsCode = AccountValidator.firstNumber(msg);
	        if (smsCode != null && !TextUtils.isEmpty(smsCode.trim()) && verifyCodeInput != null) {
	          verifyCodeInput.setText(smsCode);
	          verifyCodeInput.setSelection(smsCode.length());
	        }
	      }
	}
	
	private void initHandler() {
		handler = new VerifyLoginHandler(this);
		
		AccountController accountController = AccountController.getInstance();
		accountController.registerHandler(1,
				handler);
		accountController.registerHandler(2, handler);
		accountController.registerHandler(10, handler);
	}

	
	final void showVoiceDialog(String phone) {
		String phoneTip = "";
		// A null or empty phone leaves phoneTip empty, so the message is formatted without a
		// number.
		if (phone != null && !TextUtils.isEmpty(phone)) {
			phoneTip = String.format(getString(R.string.account_yuyin_dialog_num_format), phone );	
		}
		String message = String.format(getString(R.string.account_yuyin_dialog_message), phoneTip);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.account_yuyin_dialog_title);
		builder.setMessage(message);
		
		DialogInterface.OnClickListener dialogClickListener = new VerifyLoginDismissListener(this);
		// The dialog's only button, a negative one, hands dismissal to VerifyLoginDismissListener.
		builder.setNegativeButton(R.string.account_yuyin_dialog_button, dialogClickListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

	final String getResendText() {
		return resendMode ? getString(R.string.account_resend_verify_code)
				: getString(R.string.account_send_verify_code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is unregistered and nulled, so AccountController no longer references this
		// activity's handler.
		AccountController accountController = AccountController.getInstance();
		accountController.unregisterHandler(handler);
		handler = null;
		
		if (verifyCodeButton != null) {
			// The countdown button is released before its reference is dropped, and animatedView
			// has any running animation cleared.
			verifyCodeButton.release();
			verifyCodeButton = null;
		}
		if (animatedView != null) {
			animatedView.clearAnimation();
			animatedView = null;
		}
		
	}

}
