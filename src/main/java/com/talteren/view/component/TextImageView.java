/*
 * Draws a square image centred horizontally with a caption below it. The image and caption form
 * one block that is centred vertically. The image is kept in this class's own field and painted by
 * onDraw rather than handed to the superclass. While the view is pressed, an optional foreground
 * is drawn over the image. The caption color can follow the drawable state through a
 * ColorStateList, updated from drawableStateChanged.
 */
package com.talteren.view.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talteren.onepunch.R;

/**
 * 上图下文字
 */
public class TextImageView extends IconImageView {

	private int imageSize;
	private Drawable image;
	private int captionTextSize;
	private int textHeight;
	private int textColor;
	private String captionText;
	private int textPadding;
	private Paint textPaint = new Paint();
	private ColorStateList textColorStateList;
	private Drawable foreground;
	/**
	 * Set on touch down and cleared on up or cancel; onDraw uses it to decide whether to draw the
	 * foreground.
	 */
	private boolean pressed;

	public TextImageView(Context context) {
		super(context);
		imageSize = getResources().getDimensionPixelSize(
				R.dimen.textiamgeview_imagesize);
		textColor = getResources().getColor(R.color.normal_text_color);
		captionTextSize = getResources().getDimensionPixelSize(
				R.dimen.textimageview_textsize);
		textPadding = getResources().getDimensionPixelSize(
				R.dimen.textimageview_padding);
		initPaint();
	}

	public TextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styled attributes are read by index: 0 image size, 1 text size, 2 color list, 3 padding
		// read as a plain integer, and 4 caption.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
		imageSize = a.getDimensionPixelSize(
				0, getResources()
						.getDimensionPixelSize(
								R.dimen.textiamgeview_imagesize));
		textColorStateList = a
				.getColorStateList(2);
		captionTextSize = a
				.getDimensionPixelSize(1,
						getResources().getDimensionPixelSize(
								R.dimen.textimageview_textsize));
		textPadding = a.getInt(3, 0);
		captionText = a.getString(4);
		a.recycle();
		textColor = getResources().getColor(R.color.normal_text_color);
		initPaint();
	}

	private void initPaint() {
		updateTextColor();
		textPaint.setTextSize(captionTextSize);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Text block height is the font's descent minus ascent, rounded up, plus one pixel: ascent
		// -28.5 and descent 7.5 give 36 + 1 = 37.
		textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 1);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

	}

	/**
	 * Bounds are forced to imageSize on each side whatever the drawable's own size. A null
	 * drawable is stored without triggering a redraw.
	 */
	@Override
	public void setImageDrawable(Drawable image) {
		this.image = image;
		if (this.image != null) {
			this.image.setBounds(0, 0, imageSize, imageSize);
			invalidate();
		}
	}

	@Override
	public void setImageResource(int imageResId) {
		setImageDrawable(getResources().getDrawable(imageResId));
	}

	public void setForegroundResource(int foregroundResId) {
		setForeground(getResources().getDrawable(foregroundResId));
	}

	/**
	 * Bounds use the intrinsic size. A drawable without one reports -1 and is stretched to the
	 * whole view in onDraw.
	 */
	@Override
	public void setForeground(Drawable foreground) {
		this.foreground = foreground;
		if (this.foreground != null) {
			this.foreground.setBounds(0, 0, this.foreground
					.getIntrinsicWidth(), this.foreground.getIntrinsicHeight());
		}
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
		if (image != null) {
			image.setBounds(0, 0, imageSize, imageSize);
		}
	}

	public void setCaption(String text) {
		this.captionText = text;
	}

	public void setTextResource(int textResId) {
		this.captionText = getResources().getString(textResId);
	}

	public void setTextSize(int textSize) {
		this.captionTextSize = textSize;
		textPaint.setTextSize(captionTextSize);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 1);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
	}

	public void setTextColorStateList(ColorStateList colors) {
		if (colors == null) {
			throw new NullPointerException();
		}
		this.textColorStateList = colors;
		updateTextColor();
	}

	/**
	 * Uses the color for the current drawable state, with 0 when no state matches. It redraws only
	 * when the color actually changed. Without a color list the fixed textColor stays.
	 */
	private void updateTextColor() {
		boolean changed = false;
		if (textColorStateList != null) {
			int color = textColorStateList.getColorForState(
					getDrawableState(), 0);
			if (color != textColor) {
				textColor = color;
				changed = true;
				textPaint.setColor(color);
			}
		}
		if (changed) {
			invalidate();
		}
	}

	public void setTextPadding(int padding) {
		this.textPadding = padding;
	}

	/**
	 * Nothing, not even super.onDraw, is drawn while there is no image.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			int imageMarginTop = 0;
			// Example: height 120, image 60, padding 8 and text height 37 give (120 - 60 - 8 - 37)
			// / 2 = 7.
			imageMarginTop = (getHeight() - image.getBounds().height()
					- textPadding - textHeight) / 2;
			int imageMarginLeft = (getWidth() - image.getBounds().width()) / 2;
			canvas.save();
			canvas.translate(imageMarginLeft, imageMarginTop);
			image.draw(canvas);
			canvas.restore();
			// The foreground is painted after the image and before the caption, so it covers the
			// image but not the text.
			if (pressed && foreground != null) {
				if (foreground.getBounds().width() <= 0) {
					foreground.setBounds(0, 0, getWidth(), getHeight());
				}
				foreground.draw(canvas);
			}
			// This is the y passed to drawText, which uses it as the baseline; with the numbers
			// above it is 7 + 60 + 8 + 37 = 112.
			int textMarginTop = imageMarginTop +image.getBounds().height()+textPadding+textHeight;
			if (captionText != null) {
				canvas.drawText(captionText, getWidth() / 2,textMarginTop,textPaint);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * Touch events are still passed to super, so click handling is unchanged; this only tracks the
	 * pressed flag for the foreground.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			invalidate();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps both the caption color and a stateful image in step with the view's pressed and
	 * enabled state.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (textColorStateList != null && textColorStateList.isStateful()) {
			updateTextColor();
		}
		Drawable d = image;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
	}

	/**
	 * Recognises the image held in this class as one of the view's drawables.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return image == who || super.verifyDrawable(who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (image != null)
			image.jumpToCurrentState();
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		if (drawable == image) {
			invalidate();
		} else {
			super.invalidateDrawable(drawable);
		}
	}

}
