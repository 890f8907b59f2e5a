/*
 * Builds header action views from JSON items. Type 1 becomes an IconImageView whose image loads
 * asynchronously from the src value and which may carry a badge. Type 2 becomes a white text
 * button labelled with src. Every view created keeps its JSON item as its tag, so click handlers
 * can read the item back. createBadgeIcon can also be called on its own; it decides from the badge
 * string whether a badge is drawn and at what size.
 */
package com.talteren.view.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.display.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talteren.onepunch.R;
import com.talteren.util.MoneyFormatter;
import com.talteren.view.component.IconImageView;

import org.json.JSONObject;

/**
 * 布局的工厂类
 */
public class ViewFactory {

	/**
	 * 工具导航布局对象工厂 1.IconView(带有图标) 2.TextView(没有图标)
	 */
	public static View createItemView(Context context, JSONObject item) {
		// Stays null for a null context or an unknown type, so callers must accept a null result.
		View titleView = null;
		if (context != null) {

			// optInt gives 0 when type is missing, and 0 matches neither branch.
			int type = item.optInt("type");
			String strText = item.optString("src");
			String strBadge = item.optString("badge");

			if (type == 1) {
				// IconView
				titleView = createBadgeIcon(context, strBadge);
				// The image is set later by the loader. EXACTLY scaling is used, and memory and
				// disk caching are both enabled for repeated src values.
				ImageLoader imageLoader = ImageLoader
						.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).build();
				imageLoader.displayImage(strText, (IconImageView) titleView, options);
			} else if (type == 2) {
				// TextView
				titleView = new TextView(context);
				((TextView) titleView).setText(strText);
				((TextView) titleView).setTextSize(17);
				((TextView) titleView).setTextColor(Color.WHITE);
				((TextView) titleView).setPadding(
						DisplayUtils.dpToPx(10), 0,
						DisplayUtils.dpToPx(10), 0);
				((TextView) titleView).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) titleView).setLayoutParams(new android.view.ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				((TextView) titleView).setBackgroundResource(R.drawable.comp_view_selector);
			}
			// 未知类型时没有视图可设置
			if (titleView != null) {
				titleView.setTag(item);
			}
		}
		return titleView;
	}

	/**
	 * 创建头部按钮
	 */
	public static IconImageView createBadgeIcon(Context context,
			String strBadge) {
		IconImageView badgeIconView = new IconImageView(context);
		badgeIconView.setLayoutParams(new ViewGroup.MarginLayoutParams(DisplayUtils
				.dpToPx(52), LinearLayout.LayoutParams.MATCH_PARENT));
		badgeIconView.setPadding(DisplayUtils.dpToPx(14),
				DisplayUtils.dpToPx(14), DisplayUtils.dpToPx(14),
				DisplayUtils.dpToPx(14)); // 设置图片内边距

		badgeIconView.setBackgroundResource(R.drawable.comp_view_selector);
		badgeIconView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null or empty badge string draws no badge.
		if (!TextUtils.isEmpty(strBadge)) {
			int intBadge = 1; // 不能转换的小红点默认为1
			try {
				// Any positive number shows a badge, and zero or a negative number hides it. A
				// string that is not a number fails to parse and keeps the default of 1, so it is
				// shown. Example: "3" gives 1 (shown), "0" gives 0 (hidden), "new" stays 1
				// (shown).
				intBadge = Integer.parseInt(strBadge) > 0 ? 1 : 0;
			} catch (NumberFormatException e) {
			}
			if (intBadge != 0) {
				Resources resources = context.getResources();
				Drawable dwbag = resources.getDrawable(R.drawable.white_icon_badge_bg);
				int textSize = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_textsize);
				// Strings that MoneyFormatter.isNumeric accepts use a separate text size
				// dimension.
				if (MoneyFormatter.isNumeric(strBadge)) {
					textSize = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_textsize_num);
				}
				// 小红点的布局上下左右的距离
				int mRightMargin = resources.getDimensionPixelSize(R.dimen.tab_item_red_point_text_margin_right);
				int mTopMargin = resources.getDimensionPixelSize(R.dimen.menu_item_red_point_text_margin_top);
				// 小红点的宽度
				int iconWidth = 0;
				// Width depends only on length. One character uses the one-width dimension, and
				// two or more use the two-width dimension, so "5" is narrower than "12" or "99+".
				if (strBadge.length() == 1) {
					iconWidth = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_one_width);
				} else if (strBadge.length() == 2) {
					iconWidth = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_two_width);
				}else{
					 iconWidth = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_two_width);
				}
				// 小红点的高度
				int iconHeight = resources.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_height);
				badgeIconView.setIcon(dwbag);
				badgeIconView.setText(strBadge);
				badgeIconView.setIconSize(iconWidth, iconHeight);
				badgeIconView.setTextColorRes(R.color.colorPrimary);
				badgeIconView.setTextSize(textSize);
				badgeIconView.setIconOffsetX(mRightMargin);
				badgeIconView.setIconOffsetY(mTopMargin);
			} else {
				// 清除红点
				badgeIconView.setIcon(null);
				badgeIconView.setText(null);
			}
		} else {
			// 清除红点
			badgeIconView.setIcon(null);
			badgeIconView.setText(null);
		}
		return badgeIconView;
	}
}
