/*
 * Shows the time left until an end time. setEndTimeMillis draws it once, and after that the text
 * changes only when onTick is called.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until an end time as mm:ss:cc (minutes, seconds, hundredths).
 */
public class CountDownTextView extends TextView {

	private long endTimeMillis;

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTimeMillis(long endTimeMillis) {
		this.endTimeMillis = endTimeMillis;
		onTick(System.currentTimeMillis());
	}

	public void onTick(long nowMillis) {
		long left = Math.max(0, endTimeMillis - nowMillis);
		// With 125340 ms left: 125340 / 60000 = 2, 125 % 60 = 5 and 12534 % 100 = 34, giving
		// "02:05:34". Once the end time has passed, left is 0 and the text is "00:00:00".
		setText(String.format(Locale.US, "%02d:%02d:%02d",
				left / 60000, left / 1000 % 60, left / 10 % 100));
	}
}
