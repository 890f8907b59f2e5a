/*
 * Broadcast receiver that reads incoming SMS broadcasts and reports each message's sender and body
 * to a single registered listener. Only intents whose action equals SMS_RECEIVED_ACTION are
 * handled. The pdus array in the extras is turned, one PDU at a time, into SmsMessage objects.
 */
package com.talteren.onepunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSBroadcastReceiver extends BroadcastReceiver
{
    public interface SmsListener
    {
        void onSmsReceived(String sender, String body);
    }

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private final boolean debugEnabled = false;
    private final String tag = "SMSBroadcastReceiver";

    private SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;

        try
        {
            String sender = null;
            String body = null;

            String action = intent.getAction();

            // check sms receive intent
            if (action != null && action.equals(SMS_RECEIVED_ACTION))
            {
                 Bundle bundle = intent.getExtras();

                 // use extras to construct sms
                if (bundle != null)
                {
                    // Each element must be a raw PDU byte array. Any wrong type or parse failure
                    // throws, the outer catch swallows it, and the remaining PDUs are skipped.
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    // construct all sms
                    if (pdus != null)
                    {
                        for (int i = 0; i < pdus.length; i++)
                        {
                            byte[] pdu = (byte[]) pdus[i];
                            SmsMessage message = SmsMessage.createFromPdu(pdu);
                            // get sender and body
                            sender = message.getDisplayOriginatingAddress();
                            body = message.getDisplayMessageBody();
                            // The listener is called once per PDU, so a message split across
                            // several parts arrives in several calls. With no listener set, the
                            // messages are parsed and dropped.
                            if (listener != null)
                            {
                                // notify listener
                                listener.onSmsReceived(sender, body);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(SmsListener listener)
    {
        this.listener = listener;
    }

}
