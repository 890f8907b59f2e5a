/*
 * Main-thread handler for the main activity. A win message carrying a WinInfo shows the win
 * dialog. A resume check reopens the slide and launch layers. A pause check records the launch
 * start time.
 */
package com.talteren.onepunch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.base.util.log.Logger;
import com.talteren.onepunch.account.LaunchController;
import com.talteren.onepunch.bean.WinInfo;
import com.talteren.onepunch.controller.WinController;
import com.talteren.util.IntentUtils;

class MainHandler extends Handler
{

	final MainActivity activity;

	MainHandler(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case WinController.MSG_WIN_SHOW:
			Logger.debug("MainActivity",
					"handle message MSG_WHAT_SHOW_WIN");
			// A payload of any other type is ignored.
			if (msg.obj != null && msg.obj instanceof WinInfo)
			{
				WinInfo winInfo = (WinInfo) msg.obj;
				activity.showWinDialog(winInfo);
			}
			break;
		case Constants.MessageCodes.MSG_RESUME_CHECK:
		{
			// The layers are shown only when MainActivity is the top activity and the launch
			// controller reports that it has expired; otherwise the check does nothing.
			if (IntentUtils.isTopActivity(activity, MainActivity.class.getName()) && LaunchController
							.getInstance(activity).isExpired())
			{
				if (activity.slideLayer != null)
					activity.slideLayer.setVisibility(View.VISIBLE);
				if (activity.launchContainer != null)
				{
					activity.launchContainer.setVisibility(View.VISIBLE);
					activity.launchContainer.refresh();
				}
			}
		}
			break;
		case Constants.MessageCodes.MSG_PAUSE_CHECK:
			LaunchController.getInstance(activity).recordStartTime();
			break;
		default:
			break;
		}

	}

}
