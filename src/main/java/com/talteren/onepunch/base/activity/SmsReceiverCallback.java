/*
 * Listener that forwards each received SMS number and body to the activity it was built with, and
 * holds that activity for as long as the listener exists.
 */
package com.talteren.onepunch.base.activity;

import com.talteren.onepunch.SMSBroadcastReceiver;

class SmsReceiverCallback implements SMSBroadcastReceiver.SmsListener {

    final SmsReceiveActivity activity;

    SmsReceiverCallback(SmsReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsReceived(String num, String body) {
        activity.onSmsReceived(num, body);
    }
}
