/*
 * Base for screens that react to incoming SMS: a receiver is registered while the activity is
 * started and unregistered on stop. Each message goes through SmsReceiverCallback to the
 * subclass's onSmsReceived.
 */
package com.talteren.onepunch.base.activity;

import android.content.IntentFilter;
import android.os.Bundle;

import com.talteren.onepunch.SMSBroadcastReceiver;

public abstract class SmsReceiveActivity extends BaseBackTipsActivity {
    private SMSBroadcastReceiver smsReceiver;
    private SMSBroadcastReceiver.SmsListener smsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the exit as already confirmed, so finish skips the exit dialog for these screens.
        exitConfirmed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerSmsReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
    }

    private void registerSmsReceiver() {
        // A new receiver is made on every start, while the listener object is kept across starts
        // until onDestroy.
        smsReceiver = new SMSBroadcastReceiver();
        if (smsListener == null) {
            smsListener = new SmsReceiverCallback(this);
        }
        smsReceiver.setListener(smsListener);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        // Registered on the application context, so unregistering must use the same context, as
        // unregisterSmsReceiver does.
        getApplicationContext().registerReceiver(smsReceiver, filter);
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // The listener is detached before unregistering, so the receiver keeps no path back to
            // this activity.
            smsReceiver.setListener(null);
            getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsListener = null;
    }

    protected abstract void onSmsReceived(String num, String body);
}
