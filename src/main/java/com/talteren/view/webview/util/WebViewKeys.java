/*
 * Status codes computed at class load with JsCallFormatter.stringHash, so each equals the hashCode
 * of its string.
 */
package com.talteren.view.webview.util;

public interface WebViewKeys {
	public interface StatusKeys {
		// 状态码Key
		public static final int orderEffectiveKey = JsCallFormatter
				.stringHash("order_effective");
		public static final int exchangeViolateVipKey = JsCallFormatter
				.stringHash("exchange_violate_vip_success");

	}
}
