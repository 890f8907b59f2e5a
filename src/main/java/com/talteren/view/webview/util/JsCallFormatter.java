/*
 * Builds JavaScript call strings by putting values inside the first empty "()" of a template such
 * as "cb()". Strings are escaped and wrapped in single quotes; other values are inserted as their
 * toString. It also maps key strings to int codes with hashCode.
 */
package com.talteren.view.webview.util;

import android.text.TextUtils;

public class JsCallFormatter {

	/**
	 * 字符串HashCode
	 */
	public static int stringHash(String key) {
		int resultKey = 0;
		// Null, empty or whitespace-only keys give 0. Other keys hash untrimmed, so " a" and "a"
		// give different codes.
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
			// Only the first "()" is filled, and a template without one is returned unchanged.
			// Example: "cb()" with "it's" gives "cb('it\'s')", and with 5 gives "cb(5)".
			int location = jsResult.indexOf("()");
			if (location != -1) {
				// 识别返回是否为字符串
				Object result = jsReturnMsg instanceof String ? "'"
						+ escapeJs((String) jsReturnMsg) + "'" : jsReturnMsg;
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
					// Null arguments are skipped rather than passed, so later arguments move left.
					// i counts only the arguments appended, which places the commas. Example:
					// ("cb()", "a", null, true) gives "cb('a',true)".
					if (returnArgs != null) {
						// 识别返回是否为字符串
						Object result = returnArgs instanceof String ? "'"
								+ escapeJs((String) returnArgs) + "'" : returnArgs;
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

	/**
	 * 转义字符串以放入单引号Js字面量
	 */
	private static String escapeJs(String s) {
		// Escapes backslash, single quote, CR, LF, U+2028 and U+2029, each of which would end or
		// break a single-quoted literal. Double quotes stay as they are.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
