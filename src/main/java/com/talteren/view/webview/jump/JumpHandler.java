/*
 * Handles the controller's result on the activity's thread. On MSG_SUCCESS a JSONObject payload is
 * passed as a string to LaunchHelper.dispatchUri; any other payload shows the failure toast.
 * MSG_FAILURE shows the toast too. Both cases finish the activity.
 */
package com.talteren.view.webview.jump;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.navigation.LaunchHelper;

import org.json.JSONObject;

class JumpHandler extends Handler {

    final WebJumpActivity activity;

    JumpHandler(WebJumpActivity activity) {
        // With no Looper argument, the handler binds to the looper of the thread that builds it.
        // The activity builds it in onCreate.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive once the activity is marked destroyed are ignored.
        if (!activity.destroyed) {
            // MSG_PENDING and unknown codes fall through with no action.
            switch (msg.what) {
                case JumpCodes.MessageCodes.MSG_SUCCESS:
                    if (msg.obj != null && msg.obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) msg.obj;
                        LaunchHelper.dispatchUri(activity, json.toString());
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.webview_jump_fail_tips, Toast.LENGTH_SHORT).show();
                    }
                    activity.finish();
                    break;
                case JumpCodes.MessageCodes.MSG_FAILURE:
                    Toast.makeText(activity.getApplicationContext(), R.string.webview_jump_fail_tips, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
            }
        }
    }
}
