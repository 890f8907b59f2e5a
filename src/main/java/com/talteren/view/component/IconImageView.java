/*
 * ImageView that draws a corner badge over its image. The setters store the drawable, text, size,
 * paint settings and offsets and then invalidate, and onDraw lays the badge out from these values
 * on every draw.
 */
package com.talteren.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a badge (icon and/or text) drawn at its top right corner.
 */
public class IconImageView extends ImageView {

	private Drawable icon;
	private String text;
	private int iconWidth;
	private int iconHeight;
	private int iconOffsetX;
	private int iconOffsetY;
	private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IconImageView(Context context) {
		super(context);
		// Centre alignment makes the x passed to drawText the middle of the text, which onDraw
		// uses to centre the text in the badge.
		badgePaint.setTextAlign(Paint.Align.CENTER);
	}

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Badge drawable; null removes it. */
	public void setIcon(Drawable icon) {
		this.icon = icon;
		invalidate();
	}

	/** Badge text; null removes it. */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** Badge size in px; without it the drawable's own size is used. */
	public void setIconSize(int width, int height) {
		iconWidth = width;
		iconHeight = height;
		invalidate();
	}

	public void setTextColorRes(int colorRes) {
		badgePaint.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	/** Badge text size in px. */
	public void setTextSize(float size) {
		badgePaint.setTextSize(size);
		invalidate();
	}

	/** Distance of the badge from the right edge. */
	public void setIconOffsetX(int offsetX) {
		iconOffsetX = offsetX;
		invalidate();
	}

	/** Distance of the badge from the top edge. */
	public void setIconOffsetY(int offsetY) {
		iconOffsetY = offsetY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = iconWidth;
		int height = iconHeight;
		// A width of 0 or less falls back to the drawable's intrinsic size. With no size set and
		// no drawable, width and height stay 0 and the text centres on that corner point.
		if (width <= 0 && icon != null) {
			width = icon.getIntrinsicWidth();
			height = icon.getIntrinsicHeight();
		}
		// Example: view width 100, offsetX 4 and a badge 20 wide give left 76, so the badge spans
		// 76 to 96 and the text centres at x 86.
		int left = getWidth() - iconOffsetX - width;
		int top = iconOffsetY;
		if (icon != null) {
			icon.setBounds(left, top, left + width, top + height);
			icon.draw(canvas);
		}
		if (text != null) {
			Paint.FontMetrics fm = badgePaint.getFontMetrics();
			// Centres the text line vertically in the badge.
			float baseline = top + (height - fm.ascent - fm.descent) / 2f;
			canvas.drawText(text, left + width / 2f, baseline, badgePaint);
		}
	}
}
