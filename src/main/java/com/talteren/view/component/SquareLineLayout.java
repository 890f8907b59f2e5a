/*
 * Measures each non-GONE child to the same exact square spec and places them left to right from x
 * 0, leaving the gap after every cell but the last. onMeasure and onLayout skip the same children,
 * so onLayout can use the sizes onMeasure set, and the row's own height is one cell.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of square cells of equal size, split over the width with a gap between them. GONE
 * children take no cell; INVISIBLE ones keep theirs.
 */
public class SquareLineLayout extends ViewGroup {

	/**
	 * Horizontal gap in px between neighbouring cells. It stays 0 until setDividerHeight is
	 * called.
	 */
	private int dividerHeight;

	public SquareLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The gap between cells, in px. */
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getVisibleCount();
		// Integer division: width 480, gap 10 and three children give (480 - 20) / 3 = 153, which
		// fills 479 px and leaves 1 px unused at the right.
		int cell = count == 0 ? 0 : (width - dividerHeight * (count - 1)) / count;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(cellSpec, cellSpec);
			}
		}
		// The height spec is never read, so the row is exactly one cell tall, or 0 when no child
		// is visible.
		setMeasuredDimension(width, cell);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				// Each step advances by one cell plus one gap.
				left += child.getMeasuredWidth() + dividerHeight;
			}
		}
	}

	private int getVisibleCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE) {
				count++;
			}
		}
		return count;
	}
}
