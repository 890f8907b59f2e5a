/*
 * Main-thread handler that turns login and verification-code events, keyed by msg.what, into UI
 * changes on the login activity: the progress dialog, toasts, the countdown button, the nickname
 * editor and finishing the screen. Messages that arrive after the activity is marked destroyed are
 * dropped. The waitingThirdPartyAuth flag is shared state: it gates the progress dialog for 11004
 * and 11007, and it is cleared by 11001, 11002, 11005 and 11006. Unknown codes are ignored.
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

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This guard keeps late messages from touching views or starting activities once the
        // screen is marked destroyed.
        if (activity.destroyed) {
            return;
        }
        Context context = activity.getApplicationContext();
        switch (msg.what) {
            case 11000:
                activity.showProgressDialog();
                break;
            case 11001:
                activity.waitingThirdPartyAuth = false;
                activity.dismissProgressDialog();
                Toast.makeText(context, R.string.account_login_success, Toast.LENGTH_SHORT).show();
                // An arg1 of 1 opens the nickname editor. Any other value, including the Message
                // default of 0, only closes the login screen.
                final boolean editNickname = (msg.arg1 == 1);
                if (editNickname) {
                    Intent intent = new Intent();
                    intent.setClass(activity, UserNameEditActivity.class);
                    IntentUtils.startActivitySafely(activity, intent);
                }
                // finish runs in both branches, so the login screen closes whether or not the
                // nickname editor was launched.
                activity.finish();
                break;
            case 11003:
                activity.showProgressDialog();
                break;
            // Ends the third-party wait silently, with no toast, unlike the failure cases below.
            case 11006:
                activity.waitingThirdPartyAuth = false;
                activity.dismissProgressDialog();
                break;
            case 11002:
            case 11005:
                activity.waitingThirdPartyAuth = false;
                activity.dismissProgressDialog();
                // msg.obj goes to ErrorToaster together with a generic fallback text for the login
                // failure.
                ErrorToaster.showError(activity.getApplicationContext(), msg.obj,activity.getString(R.string.account_login_fail_common_tips));
                break;
            case 11004:
                // The progress dialog is shown only while a third-party auth is still pending.
                // Otherwise a late message would show a spinner with nothing to dismiss it.
                if (activity.waitingThirdPartyAuth) {
                    activity.showProgressDialog();
                }
                break;
            case 11007:
                // Same gating as the 11004 case.
                if (activity.waitingThirdPartyAuth) {
                    activity.showProgressDialog();
                }
                break;
            case 11026: {
                // The button is reset to its label before the result is inspected, and it is
                // started as a countdown again only in the sent case below.
                activity.dismissProgressDialog();
                if (activity.verifyCodeButton != null) {
                    activity.verifyCodeButton.resetWithText(activity.getVerifyCodeText());
                }
                // Precondition: msg.obj must be a non-null RewardInfo, because it is cast and read
                // here without checks.
                RewardInfo data = (RewardInfo) msg.obj;
                final int status = data.state;
                final int flag = data.codeType;
                // state 0 means sending failed, 1 means sent, and anything else is treated as a
                // network error. In the sent case, codeType 3 shows the voice dialog for data.num
                // instead of the toast.
                switch (status) {
                    case 0:
                        Toast.makeText(activity.getApplicationContext(), R.string.account_verifycode_fail_to_send_tips, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        if(flag == 3){
                            String mobileNumber = data.num;
                            activity.showVoiceDialog(mobileNumber);
                        }else {
                            Toast.makeText(activity.getApplicationContext(), R.string.account_verifycode_success_to_send_tips, Toast.LENGTH_SHORT).show();
                        }
                        // The countdown starts after any successful send, for both the voice
                        // dialog and the text toast.
                        if (activity.verifyCodeButton != null) {
                            activity.verifyCodeButton.startCountdown();
                        }
                        break;
                    default:
                        Toast.makeText(activity.getApplicationContext(), R.string.account_network_error, Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case 11027:
                activity.dismissProgressDialog();
                // Unlike 11026, no state is inspected; the error object goes straight to
                // ErrorToaster, and the button is reset so the user can ask for a code again.
                ErrorToaster.showError(activity.getApplicationContext(), msg.obj);
                if (activity.verifyCodeButton != null) {
                    activity.verifyCodeButton.resetWithText(activity.getVerifyCodeText());
                }
                break;
            default:
                break;
        }
    }
}
