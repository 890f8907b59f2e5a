/*
 * Receives broadcasts from the push service and forwards the relevant ones to MainService. The
 * broadcast's extras carry an int "action" that selects the branch. A pass-through payload is
 * decoded to a string and sent with ACTION_GET_MSG_DATA. A client ID is sent with
 * ACTION_GET_CLIENTID. Both intents name MainService explicitly and carry the push category. One
 * other action is only logged and all others are ignored.
 */
package com.talteren.onepunch.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.util.file.FileSizeUtils;
import com.talteren.onepunch.MainService;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.push.PushConstants.ActionConstants;
import com.talteren.onepunch.push.PushConstants.CategoryConstants;
import com.talteren.onepunch.push.PushConstants.MessageKeys;
import com.talteren.onepunch.debug.TestServerSetting;

import java.io.File;

/**
 * Receive the push msg.
 */
public class PushReceiver extends BroadcastReceiver {

    private final boolean enabled = true;
    private final String tag = "PushReceiver";

    public PushReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent paramIntent) {
        if (paramIntent == null) {
            return;
        }
        // Without extras there is no action code, so nothing is done.
        Bundle bundle = paramIntent.getExtras();
        if (bundle == null) {
            return;
        }
        Log.i(tag, "onReceive() action=" + bundle.getInt("action"));
        // A missing "action" reads as 0 and falls to the default branch.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                Log.i(tag, "PushConsts.GET_MSG_DATA");
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.i(tag, "Got Payload:" + data);

                    // On the test server every payload is also appended to push.log in the app
                    // directory, followed by a separator line.
                    if (TestServerSetting.isTestServer()) {
                        FileSizeUtils.appendToFile(AppConfig.StoragePaths.APP_DIR + File.separator + "push.log", data);
                        FileSizeUtils.appendToFile(AppConfig.StoragePaths.APP_DIR + File.separator + "push.log", "\n=======================\n");
                    }
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.ACTION_GET_MSG_DATA);
                    intent.addCategory(CategoryConstants.CATEGORY_PUSH);
                    intent.setClass(context, MainService.class);
                    intent.putExtra(MessageKeys.KEY_GET_MSG_DATA, data);
                    context.startService(intent);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                Log.i(tag, "PushConsts.GET_CLIENTID");
                // The client ID is forwarded as received, even if null.
                String cid = bundle.getString("clientid");
                Log.i(tag, "Got ClientID:" + cid);
                Intent intent = new Intent();
                intent.addCategory(CategoryConstants.CATEGORY_PUSH);
                intent.setAction(ActionConstants.ACTION_GET_CLIENTID);
                intent.setClass(context, MainService.class);
                intent.putExtra(MessageKeys.KEY_GET_CLIENTID, cid);
                context.startService(intent);
                break;

            case 10006:
                Log.i(tag, "PushConsts.THIRDPART_FEEDBACK");
                break;

            default:
                break;
        }
    }
}
