package com.talteren.view.webview.util;

import android.text.TextUtils;

public class JsCallFormatter {

	/**
	 * 字符串HashCode
	 */
	public static int stringHash(String key) {
		int resultKey = 0;
		if (key != null && !TextUtils.isEmpty(key.trim())) {
			resultKey = key.hashCode();
		}
		return resultKey;
	}

	/**
	 * 格式化当个Js返回值
	 */
	public static String formatCall(String jsResult, Object jsReturnMsg) {
		if (jsResult != null && !TextUtils.isEmpty(jsResult.trim())
				&& jsReturnMsg != null) {
			int location = jsResult.indexOf("()");
			if (location != -1) {
				// 识别返回是否为字符串
				Object result = jsReturnMsg instanceof String ? "'"
						+ jsReturnMsg + "'" : jsReturnMsg;
				jsResult = jsResult.substring(0, location + 1) + result
						+ jsResult.substring(location + 1, jsResult.length());
			}
		}
		return jsResult;
	}

	/**
	 * 格式化个Js返回值,多个参数的格式化成（'参数1',true,1)
	 */
	public static String formatCallArgs(String jsResult, Object... jsReturnArgs) {
		if (jsResult != null && !TextUtils.isEmpty(jsResult.trim())
				&& jsReturnArgs != null) {
			int location = jsResult.indexOf("()");
			if (location != -1) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(jsResult.substring(0, location + 1));
				int i = 0;
				for (Object returnArgs : jsReturnArgs) {
					if (returnArgs != null) {
						// 识别返回是否为字符串
						Object result = returnArgs instanceof String ? "'"
								+ returnArgs + "'" : returnArgs;
						if (i == 0) {
							buffer.append(result);
						} else {
							buffer.append(",").append(result);
						}
						i++;
					}
				}
				jsResult = buffer.append(
						jsResult.substring(location + 1, jsResult.length()))
						.toString();
			}
		}
		return jsResult;
	}

}
