/*
 * Handles clicks on the login screen by view id: it requests an SMS verification code, submits
 * phone plus code, or starts one of three third-party logins. Each handled branch first hides the
 * keyboard. Results arrive later through AccountController, so this class only validates input,
 * sets activity flags and shows progress. Unknown ids fall through and do nothing.
 */
package com.talteren.view.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.base.util.log.Logger;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.util.AccountValidator;
import com.talteren.util.IntentUtils;
import com.talteren.util.KeyboardUtil;
import com.talteren.util.RegexValidator;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 点击事件处理类
 */
class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Context context = activity.getApplicationContext();
		String phone;
		String pswd;
		int loginType;
		switch (v.getId()) {
		case R.id.login_verify_code_bt: {
			KeyboardUtil.hideKeyboard(activity);
			// Both views must exist; otherwise the click is ignored without feedback.
			if (activity.phoneEditText != null && activity.verifyCodeButton != null) {
				Editable editable = activity.phoneEditText.getText();
				phone = editable != null ? editable.toString() : null;
				// A null, empty or whitespace-only phone gets the empty-phone toast. A non-blank
				// phone that fails the mobile-number pattern gets the wrong-phone toast. Neither
				// case sends a request.
				if (phone == null || TextUtils.isEmpty(phone.trim())) {
					AccountValidator.showEmptyPhoneToast(context);
				} else if (!RegexValidator.isMobileNumber(phone)) {
					AccountValidator.showWrongPhoneToast(activity.getApplicationContext());
				} else {
					activity.showProgressDialog();
					// Disabled before the request so repeated taps cannot send several codes;
					// nothing here enables it again.
					activity.verifyCodeButton.setEnabled(false);
					AccountController accountController = AccountController.getInstance();
					// type的用法说明： 普通登录使用1,普通登录后重新发送验证码使用3,
					loginType = activity.codeSent ? 3 : 1;
					Logger.debug("LoginActivity", "type:" + loginType);
					accountController.requestVerifyCode(phone, loginType);
				}
			}
			break;
		}
		case R.id.login_bt: {
			KeyboardUtil.hideKeyboard(activity);
			// Cleared for an account login; the third-party branches below set it to true.
			activity.waitingThirdPartyAuth = false;
			if (activity.phoneEditText != null && activity.verifyEditText != null) {
				Editable phoneEditable = activity.phoneEditText.getEditableText();
				phone = phoneEditable != null ? phoneEditable.toString() : null;
				Editable pswdEditable = activity.verifyEditText.getText();
				pswd = pswdEditable != null ? pswdEditable.toString() : null;
				// The verification code is passed as the password, and the phone string fills two
				// argument slots. loginWithAccount runs only when validateForm returns true.
				if (AccountValidator.validateForm(context, true, pswd,
						false, true, phone, phone)) {
					AccountController.getInstance().loginWithAccount(phone,
							pswd);
				}
			}
			break;
		}
		case R.id.wechatItem: {
			KeyboardUtil.hideKeyboard(activity);
			// The flag and shareMedia are set before the install check, so they hold the chosen
			// platform even when the toast path runs and no login starts.
			activity.waitingThirdPartyAuth = true;
			activity.shareMedia = SHARE_MEDIA.WEIXIN;
			if (IntentUtils.isPackageInstalled(activity, "com.tencent.mm")) {
				activity.showProgressDialog();
				AccountController.getInstance().loginWithWeixin(activity);
			}else {
				Toast.makeText(activity, R.string.account_no_wechat_tips, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.weiboItem: {
			KeyboardUtil.hideKeyboard(activity);
			activity.waitingThirdPartyAuth = true;
			activity.shareMedia = SHARE_MEDIA.SINA;
			// Unlike the WEIXIN and QQ branches, SINA starts login without checking for an
			// installed client.
			activity.showProgressDialog();
			AccountController.getInstance().loginWithSina(activity);

			break;
		}
		case R.id.qqItem: {
			KeyboardUtil.hideKeyboard(activity);
			activity.waitingThirdPartyAuth = true;
			activity.shareMedia = SHARE_MEDIA.QQ;
			if (IntentUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
				activity.showProgressDialog();
				AccountController.getInstance().loginWithQq(activity);
			}else {
				Toast.makeText(activity, R.string.account_no_qq_tips, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
	}

}
