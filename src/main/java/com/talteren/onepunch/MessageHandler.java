/*
 * Handler on a given looper that turns push results into calls to the activity's dispatchMessages.
 * It ignores every message once the activity is destroyed.
 */
package com.talteren.onepunch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.push.PushConstants;

import java.util.ArrayList;
import java.util.HashMap;

class MessageHandler extends Handler
{

	final MainActivity activity;

	MessageHandler(MainActivity activity, Looper looper)
	{
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.destroyed)
			return;
		switch (msg.what)
		{
		case PushConstants.ErrorCodes.MESSAGES_LOADED:
		{
			// An ArrayList payload cannot also be a HashMap, so at most one of the two dispatch
			// calls runs for each message.
			if (msg.obj != null && msg.obj instanceof ArrayList)
			{
				ArrayList<?> messageList = (ArrayList<?>) msg.obj;
				activity.dispatchMessages(messageList);
			}
		}
			// falls through: a map payload is handled as well
		case PushConstants.ErrorCodes.MESSAGE_HANDLED:
		case PushConstants.ErrorCodes.UPDATE_OK:
		{
			if (msg.obj != null && msg.obj instanceof HashMap)
			{
				// A map payload holds the message list under key_all_message_info. A missing key
				// or a value that is not a list leaves nothing dispatched.
				Object messageObj = ((HashMap<?, ?>) msg.obj)
						.get("key_all_message_info");
				if (messageObj != null && messageObj instanceof ArrayList)
				{
					ArrayList<?> messageList = (ArrayList<?>) messageObj;
					activity.dispatchMessages(messageList);
				}
			}
		}
			break;
		default:
			break;
		}

	}

}
