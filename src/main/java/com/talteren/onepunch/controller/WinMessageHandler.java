/*
 * Main-looper Handler that WinController registers for MSG_BASE; that message calls resetMessages,
 * and other whats are ignored.
 */
package com.talteren.onepunch.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.Constants;

class WinMessageHandler extends Handler {
	final WinController winController;
	
	WinMessageHandler(WinController winController, Looper looper) {
		super(looper);
		this.winController = winController;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.MessageCodes.MSG_BASE:
			winController.resetMessages();
			break;
		}
	}

}
