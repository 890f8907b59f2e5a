/*
 * Turns the delayed remind messages that PointWallManager.scheduleAlarm queues into a request to
 * start MainService with the check-in action. When a user is logged in, it then asks
 * AccountController to refresh the user info. The handler is built with the no-argument Handler
 * constructor, so it runs on the looper of the thread that constructed PointWallManager.
 */
package com.talteren.onepunch.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.Constants;
import com.talteren.onepunch.MainService;

/**
 * 65552 starts the check-in service with open_remind true, and 65553 starts it with false. Either
 * one also refreshes the user info when the user is logged in.
 */
class AlarmHandler extends Handler {
    /**
     * Supplies the application context, which is used both to name the service component and to
     * start it.
     */
    final PointWallManager owner;

    AlarmHandler(PointWallManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Intent intent;
        AccountController accountController;
        // Only the two remind codes act. Both branches build the same intent and differ only in
        // the value of the OPEN_REMIND extra.
        switch (message.what) {
            case PointWallManager.MSG_OPEN_REMIND:
                intent = new Intent();
                intent.setClass(this.owner.appContext.getApplicationContext(), MainService.class);
                intent.setAction(Constants.ActionNames.ACTION_ALARM_CHECK_IN);
                intent.addCategory(Constants.CategoryNames.CATEGORY_MAIN);
                intent.putExtra(PointWallManager.OPEN_REMIND, true);
                this.owner.appContext.startService(intent);
                accountController = AccountController.getInstance();
                // The refresh is skipped for a logged-out account, so no user info request goes
                // out without a session.
                if (accountController.isLoggedIn()) {
                    accountController.requestUserInfo();
                }
                break;
            case PointWallManager.MSG_CLOSE_REMIND:
                intent = new Intent();
                intent.setClass(this.owner.appContext.getApplicationContext(), MainService.class);
                intent.setAction(Constants.ActionNames.ACTION_ALARM_CHECK_IN);
                intent.addCategory(Constants.CategoryNames.CATEGORY_MAIN);
                intent.putExtra(PointWallManager.OPEN_REMIND, false);
                this.owner.appContext.startService(intent);
                accountController = AccountController.getInstance();
                if (accountController.isLoggedIn()) {
                    accountController.requestUserInfo();
                }
            // Any other what value is ignored, and the close-remind branch also ends here.
            default:
        }
    }
}
