/*
 * Empty-state view built from comp_no_data_view. It inflates the layout into itself and keeps the
 * message and action TextViews, which the setters then change directly.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * Shown instead of content when nothing could be loaded: a message and an action (retry) button.
 */
public class CarNoDataView extends LinearLayout {

	private TextView messageView;
	private TextView actionView;

	public CarNoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The two views are looked up right after inflating. If the layout lacked either id, the
		// matching setter would fail with a NullPointerException.
		inflate(context, R.layout.comp_no_data_view, this);
		messageView = (TextView) findViewById(R.id.comp_no_data_message);
		actionView = (TextView) findViewById(R.id.comp_no_data_action);
	}

	public void setActionListener(View.OnClickListener listener) {
		actionView.setOnClickListener(listener);
	}

	public void setActionTextRes(int textRes) {
		actionView.setText(textRes);
	}

	public void setMessageRes(int textRes) {
		messageView.setText(textRes);
	}
}
