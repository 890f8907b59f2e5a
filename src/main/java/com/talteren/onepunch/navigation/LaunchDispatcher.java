/*
 * Opens a screen for an ActionItem by its numeric action: 4 routes the value as a URI through
 * LaunchHelper.dispatchUri, 3 opens it in a browser, and 2 opens it as a web page with the item's
 * title; 1 and any other number do nothing.
 */
package com.talteren.onepunch.navigation;

import android.content.Context;

import com.talteren.onepunch.bean.ActionItem;
import com.talteren.util.IntentUtils;

/**
 * 根据动作类型打开对应页面
 */
public class LaunchDispatcher {

	public static final int TYPE_MAIN_TAB = 1;
	public static final int TYPE_WEBVIEW = 2;
	public static final int TYPE_URI = 3;
	public static final int TYPE_URI_DEFERRED = 4;

	public static void launch(ActionItem item, Context context) {
		int type = item.getAction();
		String value = item.getValue();

		switch (type) {
		case TYPE_URI_DEFERRED:
			LaunchHelper.dispatchUri(context, value);
			break;

		case TYPE_URI:
			IntentUtils.openInBrowser(context, value);
			break;

		case TYPE_WEBVIEW:
			IntentUtils.openWebPage(context, value, item.getTitle());
			break;

		case TYPE_MAIN_TAB: {

		}
			break;
		}
	}

}
