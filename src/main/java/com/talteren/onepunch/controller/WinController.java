/*
 * Turns push MessageInfo records into WinInfo entries and sends the first valid, unhandled one on
 * key 1 of this controller's dispatcher so it can be shown. When a win has been viewed, each
 * message with the same periodCode is marked handled and saved through PushManager. A main-looper
 * WinMessageHandler, registered on the global MessageDispatcher for MSG_BASE, calls resetMessages.
 */
package com.talteren.onepunch.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.base.util.log.Logger;
import com.talteren.onepunch.Constants;
import com.talteren.onepunch.MessageDispatcher;
import com.talteren.onepunch.bean.WinInfo;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

public class WinController extends BaseController {
	private static final boolean DEBUG_ENABLED = false;
	private static final String TAG = "WinController";
	
	public static final int MSG_WIN_UPDATE = 1;
	/**
	 * The what sent with a WinInfo as obj when a win should be shown.
	 */
	public static final int MSG_WIN_SHOW = 1;
	
	private static WinController instance;
	
	private Handler handler;
	private Context context;
	
	private WinController(Context context) {
		Logger.setEnabled(DEBUG_ENABLED, TAG);
		this.context = context;
		
		registerHandler();
	}
	
	public static synchronized WinController getInstance(Context context) {
		if (instance == null) {
			instance = new WinController(context);
		}
		return instance;
	}
	
	private void registerHandler() {
		// The handler runs on the main looper, as resetMessages expects; context must be non-null
		// here.
		handler = new WinMessageHandler(this, context.getMainLooper());
		MessageDispatcher.getInstance().registerForKey(Constants.MessageCodes.MSG_BASE, handler);
	}
	
	private ArrayList<MessageInfo> messageInfos; // all message info
	private ArrayList<WinInfo> winList; // won's
	
	/**
	 * hint: call on main thread
	 * */
	final void resetMessages() {
		// Passing null changes nothing, because updateMessageInfos ignores null.
		updateMessageInfos(null);
	}
	
	public void updateMessageInfos(ArrayList<MessageInfo> infos) {
		Logger.debug(TAG, "updateMessageInfos size:"+(infos == null ? "null" : infos.size()));
		
		if (infos != null) {
			// Keeps the given list itself, so onWinMessageViewed later marks the caller's
			// MessageInfo objects.
			messageInfos = infos;
			
			if (winList == null) {
				// Rebuilt on each call, holding only unhandled messages that WinInfo.fromMessage
				// can convert.
				winList = new ArrayList<WinInfo>();
			} else {
				winList.clear();
			}
			
			for (MessageInfo message : messageInfos) {
				if (!message.hasHandle()) { // un-handle message
					WinInfo winInfo = WinInfo.fromMessage(message);
					if (winInfo != null) {
						winList.add(winInfo);
					}
				}
			}
			
			if (winList != null) {
				for (WinInfo winInfo : winList) {
					if (winInfo.isValid()) {
						Logger.debug(TAG, "notify show win dialog:"+winInfo);
						
						Message msg = new Message();
						msg.what = MSG_WIN_SHOW;
						msg.obj = winInfo;
						dispatchMessage(1, msg);
						
						// One win is sent per update. Once it is marked handled, the next update
						// skips it and sends the next valid one.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * call when win dialog viewed, mark messages as handled by the won's 'periodCode'
	 * */
	public void onWinMessageViewed(WinInfo winInfo) {
		if (winInfo != null) {
			Logger.info(TAG, "winMessageViewed:"+winInfo.periodCode);
			// Needs an earlier updateMessageInfos, or nothing is marked; winList is not rebuilt
			// here.
			if (messageInfos != null) {
				for (MessageInfo message : messageInfos) {
					WinInfo wi = WinInfo.fromMessage(message);
					if (wi != null && wi.periodCode.equals(winInfo.periodCode)) {
						Logger.info(TAG, "message handled:"+message);
						message.setHasHandle(true);
						
						PushManager.getInstance(context).updateMessage(message, false);
					}
				}
			}
		}
	}
}
