/*
 * Names the string values a launch description uses to say which screen to open;
 * buildShoppingListLaunch, for example, puts VC_SHOPPING_LIST under "launch". As interface fields,
 * these constants are implicitly public, static and final, so callers reference them as
 * LaunchKeys.Keys.NAME.
 */
package com.talteren.onepunch.navigation;

public interface LaunchKeys {

	interface Keys {

		/** 在线网页浏览器 */
		String OTHER_BROWSER = "launch_other_browser";
		/** 站内互动网页 */
		String VC_WEBVIEW = "launch_vc_webView";
		/** 图片大图站内查看 */
		String VC_IMAGE_PAGEVIEW = "launch_vc_image_pageview";
		/** 站内对话窗口 */
		String VC_DIALOG_WEBVIEW = "launch_vc_dialog_webview";
		/** 消息界面 */
		String VC_MESSAGE_CENTER = "launch_vc_message_center";
		/** 主条目 */
		String MAIN_TAB = "launch_main_tab";
		/** 地址列表 */
		String VC_ADDRESS = "launch_vc_address";
		/** 主题页面 */
		String VC_SUBJECT = "launch_vc_subject";
		/** 主页最大化的界面 */
		String VC_MAIN_SHOW_WIN = "launch_vc_main_show_win";
		/** 修改名字更改信息 */
		String VC_USER_NAME_EDIT = "launch_vc_user_name_edit";
		/** 分类 */
		String VC_CATEGORY = "launch_vc_category";
		/** 购物车页面 */
		String VC_SHOPPING_LIST = "launch_vc_shopping_list";

	}
}
