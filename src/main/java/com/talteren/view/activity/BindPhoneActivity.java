/*
 * Screen for binding a new phone number. The VerifyCodeButton asks for a code through
 * BindPhoneClickListener and reports through BindPhoneVerifyCallback, and
 * BindPhoneSubmitClickListener then calls bindPhone, which checks the form and sends the number
 * and code. Replies arrive on one handler registered for account keys 7 and 10. onDestroy
 * unregisters it and releases the button.
 */
package com.talteren.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.BaseBackTipsActivity;
import com.talteren.util.AccountValidator;
import com.talteren.util.KeyboardUtil;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.component.VerifyCodeButton;

/**
 * Binds a new phone number to the account: a code is requested for it (type 2, 4 after the
 * countdown ends) and sent with the number (account key 7).
 */
public class BindPhoneActivity extends BaseBackTipsActivity {
	/**
	 * The currently bound number; when absent it is null, so the refusal check in bindPhone never
	 * matches.
	 */
	public static final String KEY_ORIGINAL_PHONE_NUM = "key_original_phone_num";

	EditText phoneInput;
	EditText verifyInput;
	VerifyCodeButton verifyCodeButton;
	TextView yuyinTips;
	// Set when a countdown has ended: the next request asks for a voice code.
	boolean resend = false;

	private String originalPhone;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_activity_layout);
		originalPhone = getIntent().getStringExtra(KEY_ORIGINAL_PHONE_NUM);

		CompActionBar titleBar = (CompActionBar) findViewById(R.id.bind_titlebar);
		titleBar.bindUpButton(this);
		titleBar.setTitle(getString(R.string.bind_phone_title));
		phoneInput = (EditText) findViewById(R.id.bind_phone);
		verifyInput = (EditText) findViewById(R.id.bind_verify);
		yuyinTips = (TextView) findViewById(R.id.yuyinTips);
		verifyCodeButton = (VerifyCodeButton) findViewById(R.id.bind_verify_code_bt);
		// The callback gets the button's own events, and the click listener handles taps.
		verifyCodeButton.setListener(new BindPhoneVerifyCallback(this));
		verifyCodeButton.setOnClickListener(new BindPhoneClickListener(this));
		findViewById(R.id.bind_bt).setOnClickListener(new BindPhoneSubmitClickListener(this));

		handler = new BindPhoneHandler(this);
		AccountController.getInstance().registerHandler(7, handler);
		// The same handler instance is registered under both keys; onDestroy passes it once to
		// unregisterHandler.
		AccountController.getInstance().registerHandler(10, handler);
	}

	/**
	 * Checks the form and sends the new number with its code; the old number is refused.
	 */
	final void bindPhone(Context context) {
		// The keyboard is hidden first, whether or not validation then passes.
		KeyboardUtil.hideKeyboard(this);
		String phone = phoneInput.getText().toString();
		String code = verifyInput.getText().toString();
		if (AccountValidator.validateForm(context, true, code, false, true, phone, phone)) {
			// Entering the number already bound shows a tip and sends nothing.
			if (phone.equals(originalPhone)) {
				AccountValidator.showChangePhoneToast(context);
			} else {
				// The dialog is shown before the request goes out.
				showProgressDialog();
				AccountController.getInstance().requestBindPhoneNum(phone, code);
			}
		}
	}

	final String getVerifyButtonText() {
		// Once a countdown has ended the label switches to the resend text.
		return getString(resend ? R.string.account_resend_verify_code : R.string.account_send_verify_code);
	}

	final void showVoiceDialog(String num) {
		// With no number the message gets "" in its place.
		String numText = TextUtils.isEmpty(num) ? "" : getString(R.string.account_yuyin_dialog_num_format, num);
		new AlertDialog.Builder(this).setTitle(R.string.account_yuyin_dialog_title)
				.setMessage(getString(R.string.account_yuyin_dialog_message, numText))
				.setNegativeButton(R.string.account_yuyin_dialog_button, new BindPhoneDismissListener(this))
				.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountController.getInstance().unregisterHandler(handler);
		handler = null;
		// The null check and reset keep release from running twice.
		if (verifyCodeButton != null) {
			verifyCodeButton.release();
			verifyCodeButton = null;
		}
	}
}
