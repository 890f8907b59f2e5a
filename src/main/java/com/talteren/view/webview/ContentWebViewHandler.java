/*
 * Receives messages for ContentWebViewActivity on the main thread, where onCreate creates it, and
 * turns them into actions on that activity. Page callbacks toggle pull-to-refresh or end the
 * refresh animation, 11001 and 11010 reload the page, and an AddressBean is forwarded to the page
 * as JSON. After the switch, any message whose what equals the hash of a registered name is also
 * passed to the page's handleMessage.
 */
package com.talteren.view.webview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talteren.onepunch.bean.AddressBean;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.util.JsCallFormatter;

import org.json.JSONException;

class ContentWebViewHandler extends Handler {
	final ContentWebViewActivity activity;

	ContentWebViewHandler(ContentWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages that arrive after the activity's destroyed flag is set are dropped, because the
		// views and web view they would touch are released.
		if (activity.destroyed) { 
			return;
		}
		switch (msg.what) {
		/** 刷新结束 */
		case WebAppInterface.CALLBACK_MESSAGE_LOAD_FINISH:
			if (activity.pullToRefreshWebView != null) {
				activity.pullToRefreshWebView.onRefreshComplete();
			}
			break;
		/** 规定刷新控件是否可用*/
		case WebAppInterface.CALLBACK_MESSAGE_ENABLE_PULLTOREFRESH:
			if (msg.arg1 == 1) {
				activity.setPullToRefreshEnabled(true);
			} else {
				activity.setPullToRefreshEnabled(false);
			}
			break;
		/** 登录结束后按需重新加载 */
		case 11001:
			// 11001 reloads only when the intent allowed reloading after login; 11010 always
			// reloads.
			if(activity.reloadWhenLogin) {
				activity.loadContent();
			}
			break;
		case 11010:
			activity.loadContent();
			break;
		/** 地址选择完成 */
		case 100402:
			Log.i("ContentWebViewActivity", "receive msg ADDRESS_SELECTED");
			if (msg.obj != null && (msg.obj instanceof AddressBean)) {
				AddressBean address = (AddressBean) msg.obj;
				Log.w("ContentWebViewActivity", "ContentWebView address selected:" + address);
				try {
					// 转义后放入js的单引号字符串
					String addressJson = address.toJson().toString().replace("\\", "\\\\").replace("'", "\\'");
					activity.webView.loadUrl("javascript:platform_sendMessage(\"onAddressSelected\", '" + addressJson + "')");
				} catch (JSONException e) {
					Log.e("ContentWebViewActivity", "address select callback error:" + e.getMessage());
				}
			}
			break;
		default:
			break;
		}
		// 注册得消息处理
		if(activity.registeredMessages != null && !activity.registeredMessages.isEmpty()) {
			for(String str : activity.registeredMessages) {
				if(str != null && !TextUtils.isEmpty(str.trim())) {
					if(msg.what == JsCallFormatter.stringHash(str)) {
						activity.loadJavascript(JsCallFormatter.formatCallArgs(ContentWebViewActivity.JS_HANDLE_MESSAGE, str, msg.obj));
					}
				}
			}
		}
	}
}
