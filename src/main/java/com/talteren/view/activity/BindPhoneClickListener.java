/*
 * Handles the phone binding screen's two buttons. The verify-code button hides the keyboard,
 * checks the typed number and asks the account controller for a code; the bind button delegates to
 * bindPhone.
 */
package com.talteren.view.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.util.AccountValidator;
import com.talteren.util.KeyboardUtil;
import com.talteren.util.RegexValidator;

class BindPhoneClickListener implements View.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneClickListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Context context = this.activity.getApplicationContext();
		switch (v.getId()) {
			case R.id.bind_verify_code_bt:
				KeyboardUtil.hideKeyboard(this.activity);
				// Nothing happens if either view is missing.
				if (this.activity.phoneInput != null && this.activity.verifyCodeButton != null) {
					Editable text = this.activity.phoneInput.getText();
					String phone;
					if (text != null) {
						phone = text.toString();
					} else {
						phone = null;
					}

					// Blank or whitespace-only input gets the empty-phone toast; a non-blank value
					// that fails isMobileNumber gets the wrong-phone toast.
					if (phone != null && !TextUtils.isEmpty(phone.trim())) {
						if (RegexValidator.isMobileNumber(phone)) {
							this.activity.showProgressDialog();
							this.activity.verifyCodeButton.setEnabled(false);
							// The button is disabled until BindPhoneHandler resets it. The code
							// type is 4 once resend is set, otherwise 2, and a type-4 result opens
							// the voice dialog.
							AccountController.getInstance().requestVerifyCode(phone, this.activity.resend ? 4 : 2);
						} else {
							AccountValidator.showWrongPhoneToast(this.activity.getApplicationContext());
						}
					} else {
						AccountValidator.showEmptyPhoneToast(context);
					}
				}
				break;
			case R.id.bind_bt:
				this.activity.bindPhone(context);
				break;
			default:
				break;
		}

	}
}
