/*
 * Draws a round progress indicator with a percentage label at its center. A ProgressPaints
 * instance holds the paints and two bounding rectangles, and onSizeChanged recomputes those
 * rectangles from the new size and the padding. setProgress stores the value and invalidates, and
 * onDraw draws one of three styles chosen by mode: a pie wedge over a grey track, the same without
 * the outer disc and with white text, or a disc filled from the bottom up. onMeasure makes the
 * view square from the available width where the height spec allows.
 */
package com.talteren.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.base.lib.display.DisplayUtils;

public class CircularProgressView extends View {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_LIGHT_TEXT = 1;
	public static final int MODE_FILL = 2;
	/**
	 * Shown in the label as the raw value followed by "%", while the arc uses progress / max.
	 */
	private int progress;
	private int max = 100;
	private int mode = MODE_NORMAL;
	private ProgressPaints paints;

	/**
	 * Inner (non-static) class, so its field initializers and updateBounds can use the view's
	 * resources and padding.
	 */
	class ProgressPaints {
		public boolean enabled = true;
		/**
		 * Canvas angles count clockwise from three o'clock, so -90 starts the wedge at twelve
		 * o'clock.
		 */
		public int startAngle = -90;
		public int progressColor = Color.parseColor("#028fd6");
		public int trackColor = Color.parseColor("#c9c9c9");
		public int outerColor = Color.WHITE;
		/**
		 * All paints fill, and with 0 here the strokeWidth / 2 terms in updateBounds add nothing.
		 */
		public int strokeWidth = 0;
		public RectF innerBounds = new RectF();
		public RectF outerBounds = new RectF();
		public int strokeInset = DisplayUtils.dpToPx(1.33f);
		public Paint outerPaint, progressPaint, trackPaint;
		public int textColor = Color.parseColor("#028fd6");
		/**
		 * 8sp converted to pixels with the display metrics, so the label follows the user's font
		 * scale.
		 */
		public float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		public Paint textPaint;

		public ProgressPaints() {
			outerPaint = new Paint();
			outerPaint.setAntiAlias(true);
			outerPaint.setStyle(Paint.Style.FILL);
			outerPaint.setStrokeWidth(strokeWidth);
			outerPaint.setColor(outerColor);

			progressPaint = new Paint();
			progressPaint.setAntiAlias(true);
			progressPaint.setStyle(Paint.Style.FILL);
			progressPaint.setStrokeWidth(strokeWidth);
			progressPaint.setColor(progressColor);

			trackPaint = new Paint();
			trackPaint.setAntiAlias(true);
			trackPaint.setStyle(Paint.Style.FILL);
			trackPaint.setStrokeWidth(strokeWidth);
			trackPaint.setColor(trackColor);
			
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		/**
		 * With width 100, strokeInset 4 and padding 10 on each side, outerBounds spans 4..96 and
		 * innerBounds 10..90.
		 */
		public void updateBounds(int width, int height) {
			outerBounds.set(strokeWidth / 2 + strokeInset, strokeWidth / 2 + strokeInset, width - strokeWidth / 2 - strokeInset, height
					- strokeWidth / 2 - strokeInset);
			int left = getPaddingLeft();
			int right = getPaddingRight();
			int top = getPaddingTop();
			int bottom = getPaddingBottom();
			innerBounds.set(left + strokeWidth / 2, top + strokeWidth / 2, width - right - strokeWidth / 2, height - bottom - strokeWidth / 2);
		}
	}

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paints = new ProgressPaints();
		max = 100;
		progress = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Progress 25 with max 100 gives a 90 degree sweep.
		float sweep = progress * 360.0f / max;
		Rect bounds = new Rect();
		String percentStr = progress + "%";
		// The measured text height centers the label: drawText takes a baseline, so a 10px high
		// label gets its baseline 5px below the center.
		paints.textPaint.getTextBounds(percentStr, 0, percentStr.length(), bounds);
		int height = bounds.bottom - bounds.top;
		switch (mode) {
		case MODE_NORMAL:
			// enabled is passed as useCenter, so the arcs are drawn as pie wedges closed to the
			// center.
			canvas.drawArc(paints.innerBounds, 0, 360, paints.enabled, paints.trackPaint);
			canvas.drawArc(paints.innerBounds, paints.startAngle, sweep, paints.enabled, paints.progressPaint);
			canvas.drawArc(paints.outerBounds, 0, 360, paints.enabled, paints.outerPaint);
			canvas.drawText(progress + "%", paints.innerBounds.centerX(), paints.innerBounds.centerY() + height / 2, paints.textPaint);
			break;
		case MODE_LIGHT_TEXT:
			// The color is set on the shared text paint and is never set back, so text stays white
			// even if the mode later returns to normal.
			paints.textPaint.setColor(Color.WHITE);
			
			canvas.drawArc(paints.innerBounds, 0, 360, paints.enabled, paints.trackPaint);
			canvas.drawArc(paints.innerBounds, paints.startAngle, sweep, paints.enabled, paints.progressPaint);
			canvas.drawText(progress + "%", paints.innerBounds.centerX(), paints.innerBounds.centerY() + height / 2, paints.textPaint);
			break;
		case MODE_FILL://绘制实心圆进度条
			paints.textPaint.setColor(Color.WHITE);
			float r = paints.innerBounds.height();
			// Uses 100 rather than max. Height 100 and progress 25 put the clip top 75 below the
			// top of the bounds, which fills the bottom quarter.
			float filledR = r - r * progress / 100;
			
			canvas.drawArc(paints.innerBounds, 0, 360, paints.enabled, paints.trackPaint);
			
			// save and restore keep the clip from affecting the label drawn afterwards.
			canvas.save();
			RectF fill = new RectF();
			fill.set(paints.innerBounds.left, paints.innerBounds.top + filledR, paints.innerBounds.right, paints.innerBounds.bottom);
			canvas.clipRect(fill);
			// The full disc is drawn but only the clipped lower part shows.
			canvas.drawArc(paints.innerBounds, 0, 360, true, paints.progressPaint);
			canvas.restore();
			
			canvas.drawText(progress + "%", paints.innerBounds.centerX(), paints.innerBounds.centerY() + height / 2, paints.textPaint);
			break;
		}
	}

	/**
	 * No clamping or invalidation of max is done; a sweep of 360 or more draws the whole circle.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Does not invalidate, so the new mode shows on the next redraw.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int w = resolveSize(width, widthMeasureSpec);
		// The width is used for both sides: under an AT_MOST height the result is the smaller of
		// width and the spec size, under EXACTLY it is the spec size.
		int h = resolveSize(width, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Until the first size change both rectangles are empty and nothing visible is drawn.
		paints.updateBounds(w, h);
	}

}
