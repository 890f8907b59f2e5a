/*
 * Main-thread handler that applies the outcome of profile operations, keyed by msg.what, to
 * MineInfoActivity. Depending on the code it dismisses the progress dialog, shows a result toast,
 * refreshes the displayed user info or finishes the screen. Messages are ignored once the activity
 * is marked destroyed, and unknown codes do nothing.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.ErrorToaster;

class MineInfoHandler extends Handler {

    final MineInfoActivity activity;

    MineInfoHandler(MineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 11010:
                activity.dismissProgressDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_loginout_success_tips, Toast.LENGTH_SHORT).show();

                // A successful logout closes the screen; the toast uses the application context,
                // so it can outlive the finished activity.
                activity.finish();
                break;
            case 11011:
                activity.dismissProgressDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_loginout_fail_tips, Toast.LENGTH_SHORT).show();
                break;
            case 11012:
                activity.dismissProgressDialog();
                activity.refreshUserInfo();
                break;
            case 11013:
                activity.dismissProgressDialog();
                // Only this failure path passes msg.obj to ErrorToaster; 11011 and 11015 show
                // fixed messages.
                ErrorToaster.showError(activity.getApplicationContext(), msg.obj);
                break;
            case 11015:
                activity.dismissProgressDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_update_error, Toast.LENGTH_SHORT).show();
                break;
            // 11016 and 11020 only refresh the view and leave any progress dialog as it is.
            case 11016:
                activity.refreshUserInfo();
                break;
            case 11014:
                activity.dismissProgressDialog();
                activity.refreshUserInfo();
                Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_update_success, Toast.LENGTH_SHORT).show();
                break;
            case 11020:
                activity.refreshUserInfo();
                break;
            default:
                break;
        }
    }
}
