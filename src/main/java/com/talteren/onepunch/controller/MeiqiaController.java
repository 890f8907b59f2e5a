/*
 * Opens the Meiqia customer-chat screen with the signed-in user's details and app version info.
 * initMeiqia starts SDK setup with MeiqiaInitListener as the callback. Until that listener sets
 * initialized, openChat only records pendingOpen, and the listener opens the chat once setup
 * succeeds. Both flags are read and written under the MeiqiaController class lock.
 */
package com.talteren.onepunch.controller;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.imageloader.MQUILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.util.ChannelHelper;
import com.talteren.util.IntentUtils;

import java.util.HashMap;

public class MeiqiaController {
	/**
	 * Subtracted from the generated id to give the value sent under keyUserRealId.
	 */
	public static final long ID_OFFSET = 17142716L;
	
	private Context context;
	private static MeiqiaController instance;
	
	private final String keyUserId = "用户ID";
	private final String keyUserRealId = "用户真实ID";
	private final String keyUserName = "用户名";
	private final String keyPhone = "绑定手机号码";
	private final String keyBalance = "账户余额";
	private final String keyVersionName = "版本名称";
	private final String keyVersionCode = "版本号";
	private final String keyChannel = "渠道";
	
	boolean initialized = false;
	boolean pendingOpen = false;
	
	private MeiqiaController(Context context) {
		this.context = context;
	}
	
	/**
	 * Created on the first call; the context given then is kept as passed, and later callers'
	 * contexts are ignored.
	 */
	public static MeiqiaController getInstance(Context context) {
		if (instance == null) {
			synchronized (MeiqiaController.class) {
				if (instance == null) {
					instance = new MeiqiaController(context);
				}
			}
		}
		
		return instance;
	}
	
	public void initMeiqia() {
		// With no context nothing is set up, so initialized stays false and openChat keeps only
		// recording the request.
		if (context != null) {
			MQConfig.init(context, "YOUR_MEIQIA_APP_KEY", new MQUILImageLoader(), new MeiqiaInitListener(this));
		}
	}
	
	public void openChat() {
		synchronized (MeiqiaController.class) {
			if (!initialized) {
				pendingOpen = true;
				return;
			}
		}
		
		if (context != null) {
			UserInfo userInfo = AccountController.getInstance().getUserInfo();
			HashMap<String, String> clientInfo = buildChatParams(userInfo);
			
			MQIntentBuilder chatBuilder = new MQIntentBuilder(context);
			chatBuilder.setClientInfo(clientInfo);
			if (userInfo != null) {
				chatBuilder.setCustomizedId(userInfo.getGenerateId());
			}
			
			Intent chatIntent = chatBuilder.build();
			// The stored context may not be an Activity, and starting an activity from a
			// non-Activity context needs a new task.
			chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(chatIntent);
		}
	}

	/**
	 * User fields are added only when a user is signed in; version name, version code and channel
	 * are added in every case.
	 */
	private HashMap<String, String> buildChatParams(UserInfo userInfo) {
		HashMap<String, String> clientInfo = new HashMap<String, String>();
		
		if (userInfo != null) {
			clientInfo.put(keyUserId, userInfo.getGenerateId());
			clientInfo.put(keyUserRealId, removeIdOffset(userInfo.getGenerateId()));
			clientInfo.put(keyUserName, userInfo.getUserName());
			clientInfo.put(keyPhone, userInfo.getPhoneNum());
			clientInfo.put(keyBalance, String.valueOf(userInfo.getBalance()));
		}
		
		clientInfo.put(keyVersionName,
				IntentUtils.getVersionName(context, context.getPackageName()));
		clientInfo.put(keyVersionCode,
				String.valueOf(IntentUtils.getVersionCode(context, context.getPackageName())));
		clientInfo.put(keyChannel, String.valueOf(ChannelHelper.channel));
		
		return clientInfo;
	}
	
	/**
	 * Example: "17142816" gives "100". A value that doesn't parse as a long is returned unchanged.
	 */
	private String removeIdOffset(String genId) {
		try {
			genId = String.valueOf(Long.parseLong(genId) - ID_OFFSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return genId;
	}
}
