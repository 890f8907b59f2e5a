/*
 * Drives the verify-code login screen from account controller messages and drops them after
 * destroy. The loginPending flag links the cases: 11004 and 11007 show the dialog only while it is
 * set, and 11001, 11002, 11005 and 11006 clear it. A code result resets the verify button to
 * resend text, may show a voice dialog, relabels the login button for new or existing users and
 * starts the countdown.
 */
package com.talteren.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.RewardInfo;
import com.talteren.onepunch.setttings.UserNameEditActivity;
import com.talteren.util.IntentUtils;

class VerifyLoginHandler extends Handler {
	final VerifyLoginActivity activity;

	VerifyLoginHandler(VerifyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.destroyed) {
			Context context = activity.getApplicationContext();
			switch (msg.what) {
				case 11000:
					activity.showProgressDialog();
					break;
				case 11001:
					activity.loginPending = false;
					activity.dismissProgressDialog();
					Toast.makeText(context, R.string.account_login_success, Toast.LENGTH_SHORT).show();
					// arg1 == 1: the user still has to pick a user name
					if (msg.arg1 == 1) {
						Intent intent = new Intent();
						intent.setClass(activity, UserNameEditActivity.class);
						// The name screen is started before finish, so it takes this screen's
						// place on top.
						IntentUtils.startActivitySafely(activity, intent);
					}
					activity.finish();
					break;
				case 11002:
				case 11005:
					activity.loginPending = false;
					activity.dismissProgressDialog();
					ErrorToaster.showError(activity.getApplicationContext(), msg.obj, activity.getString(R.string.account_login_fail_common_tips));
					break;
				case 11004:
					// Shown only while a login is pending; otherwise the message does nothing.
					if (activity.loginPending) {
						activity.showProgressDialog();
					}
					break;
				case 11006:
					activity.loginPending = false;
					activity.dismissProgressDialog();
					break;
				case 11007:
					if (activity.loginPending) {
						activity.showProgressDialog();
					}
					break;
				case 11026:
					// result of the verify code request
					activity.dismissProgressDialog();
					if (activity.verifyCodeButton != null) {
						activity.verifyCodeButton.resetWithText(activity.getResendText());
					}
					// A null or non-RewardInfo payload throws here.
					RewardInfo info = (RewardInfo) msg.obj;
					int verifyCodeState = info.state;
					int sortOrder = info.codeType;
					switch (verifyCodeState) {
						case 0:
							Toast.makeText(activity.getApplicationContext(), R.string.account_verifycode_fail_to_send_tips, Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// Here type 3 opens the voice dialog, unlike type 4 on the bind phone
							// screen.
							if (sortOrder == 3) {
								String num = info.num;
								activity.showVoiceDialog(num);
							}
							// isNewUser picks the login button label; existing users also get a
							// long toast.
							if (info.isNewUser()) {
								activity.loginButton.setText(R.string.login_verify_login_btn);
							} else {
								activity.loginButton.setText(R.string.login_verify_login_btn_normal);
								Toast.makeText(activity, R.string.login_verify_has_draw, Toast.LENGTH_LONG).show();
							}

							if (activity.verifyCodeButton != null) {
								activity.verifyCodeButton.startCountdown();
							}
							break;
						default:
							Toast.makeText(activity.getApplicationContext(), R.string.account_network_error, Toast.LENGTH_SHORT).show();
							break;
					}
					break;
				case 11027:
					activity.dismissProgressDialog();
					ErrorToaster.showError(activity.getApplicationContext(), msg.obj);
					if (activity.verifyCodeButton != null) {
						activity.verifyCodeButton.resetWithText(activity.getResendText());
					}
					break;
				default: {
					break;
				}
			}

		}
	}
}
