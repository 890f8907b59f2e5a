/*
 * Spinner with a line of text, inflated from comp_car_progressbar. Only the text under the spinner
 * can be changed, through setLoadingText.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * A loading spinner with a text line below it.
 */
public class CarProgressbar extends LinearLayout {

	private TextView loadingTextView;

	public CarProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.comp_car_progressbar, this);
		// Kept so setLoadingText can update the text without looking the view up again.
		loadingTextView = (TextView) findViewById(R.id.comp_loading_text);
	}

	public void setLoadingText(String text) {
		loadingTextView.setText(text);
	}
}
