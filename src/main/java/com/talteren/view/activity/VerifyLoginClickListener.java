/*
 * Dispatches clicks on the verify-login screen by view ID: requesting a verification code,
 * submitting the code to log in, and opening the change-phone dialog. The phone number always
 * comes from activity.phone, not from a text field, and ChangePhoneCallback writes a new value
 * back through setPhone. Both the code request and the login hide the keyboard first.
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
import com.talteren.view.dialog.ChangePhoneDialog;

class VerifyLoginClickListener implements View.OnClickListener{

    final VerifyLoginActivity activity;

    VerifyLoginClickListener(VerifyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.getApplicationContext();
        switch (v.getId()) {
            case R.id.login_verify_code_bt:
                KeyboardUtil.hideKeyboard(activity);
                final String phone = activity.phone;
                // Empty and whitespace-only numbers get the empty-phone toast. Only a number with
                // visible characters reaches the regex check, which runs on the untrimmed value.
                if (phone == null || TextUtils.isEmpty(phone.trim())) {
                    AccountValidator.showEmptyPhoneToast(context);
                } else if (!RegexValidator.isMobileNumber(phone)) {
                    AccountValidator.showWrongPhoneToast(activity.getApplicationContext());
                } else {
                    activity.requestVerifyCode(phone, true);
                }
                break;
            case R.id.login_bt:
                KeyboardUtil.hideKeyboard(activity);
                // The login is marked manual before validation, so autoLogin stays false even if
                // validation then fails.
                activity.autoLogin = false;
                final String number = activity.phone;
                String verifyCode = null;
                Editable editable = activity.verifyCodeInput.getText();
                if (editable != null) {
                    verifyCode = editable.toString();
                }
                // The same number is passed for both phone arguments, and the code may be null
                // when the input has no text.
                final boolean valid = AccountValidator.validateForm(context, true, verifyCode, false, true, number, number);
                if (valid) {
                    AccountController.getInstance().loginWithAccount(number, verifyCode);
                }
                break;
            case R.id.changePhoneButton:
                ChangePhoneDialog dialog = new ChangePhoneDialog(activity);
                dialog.setPhone(activity.phone);
                dialog.setTitleText(R.string.login_verify_dialog_title);
                dialog.setConfirmText(R.string.login_verify_dialog_confirm);
                dialog.setCancelText(R.string.login_verify_dialog_cancel);
                dialog.setListener(new ChangePhoneCallback(this));
                dialog.show();
                break;
            default:
                break;
        }
    }
}
