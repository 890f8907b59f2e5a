/*
 * Vertical header base class. Subclasses call notifyChanged after their content changes, and the
 * single registered listener, if there is one, is told.
 */
package com.talteren.view.component;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the home list header: a vertical column that tells a listener when its content changes.
 */
public class PunchHeaderView extends LinearLayout {

	public interface OnChangedListener {
		void onChanged();
	}

	private OnChangedListener changedListener;

	public PunchHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		// One listener at a time. Setting null stops notifications.
		changedListener = listener;
	}

	protected void notifyChanged() {
		if (changedListener != null) {
			changedListener.onChanged();
		}
	}
}
