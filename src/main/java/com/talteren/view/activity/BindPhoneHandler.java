/*
 * Reacts to account controller results on the bind phone screen and ignores every message once the
 * activity is destroyed. Each handled code closes the progress dialog and puts the verify button
 * back to its normal text. Bind success shows a toast, sets exitConfirmed and finishes. Failures
 * show the error from msg.obj. A code result starts the countdown only when sending worked.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.RewardInfo;

class BindPhoneHandler extends Handler {
	final BindPhoneActivity activity;

	BindPhoneHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!this.activity.destroyed) {
			switch (msg.what) {
				case 11020:
					this.activity.dismissProgressDialog();
					if (this.activity.verifyCodeButton != null) {
						this.activity.verifyCodeButton.resetWithText(this.activity.getVerifyButtonText());
					}

					Toast.makeText(this.activity.getApplicationContext(), R.string.account_bind_phone_success_tips, Toast.LENGTH_SHORT).show();
					this.activity.exitConfirmed = true;
					this.activity.finish();
					break;
				case 11021:
					this.activity.dismissProgressDialog();
					if (this.activity.verifyCodeButton != null) {
						this.activity.verifyCodeButton.resetWithText(this.activity.getVerifyButtonText());
					}
					ErrorToaster.showError(this.activity.getApplicationContext(), msg.obj);
					break;
				case 11026:
					// result of the verify code request
					this.activity.dismissProgressDialog();
					if (this.activity.verifyCodeButton != null) {
						this.activity.verifyCodeButton.resetWithText(this.activity.getVerifyButtonText());
					}
					// msg.obj must be a RewardInfo here; null or any other object throws.
					RewardInfo info = (RewardInfo) msg.obj;
					int verifyCodeState = info.state;
					int sortOrder = info.codeType;
					// State 0 shows a send-failure toast, 1 a success, and any other value a
					// network error; only state 1 starts the countdown.
					switch (verifyCodeState) {
						case 0:
							Toast.makeText(this.activity.getApplicationContext(), R.string.account_verifycode_fail_to_send_tips, Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// Type 4 is the resend type that BindPhoneClickListener requests, so
							// the number in info.num is shown in the voice dialog instead of a
							// toast.
							if (sortOrder == 4) {
								String num = info.num;
								this.activity.showVoiceDialog(num);
							} else {
								Toast.makeText(this.activity.getApplicationContext(), R.string.account_verifycode_success_to_send_tips, Toast.LENGTH_SHORT).show();
							}

							if (this.activity.verifyCodeButton != null) {
								this.activity.verifyCodeButton.startCountdown();
							}
							break;
						default:
							Toast.makeText(this.activity.getApplicationContext(), R.string.account_network_error, Toast.LENGTH_SHORT).show();
							break;
					}
					break;
				case 11027:
					this.activity.dismissProgressDialog();
					ErrorToaster.showError(this.activity.getApplicationContext(), msg.obj);
					if (this.activity.verifyCodeButton != null) {
						this.activity.verifyCodeButton.resetWithText(this.activity.getVerifyButtonText());
					}
					break;
				default:
					break;
			}

		}
	}
}
