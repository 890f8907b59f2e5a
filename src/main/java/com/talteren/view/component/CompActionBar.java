/*
 * Reusable title bar inflated from comp_action_bar. The constructor finds each part once, and
 * every setter then changes one part directly. Action views are added to and cleared from their
 * own row. bindUpButton wires the back button: it shows the button and makes a tap finish the
 * given activity.
 */
package com.talteren.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * Title bar: back button, title, action views, right text and menu icon, in one row.
 */
public class CompActionBar extends LinearLayout {

	private ImageView backView;
	private TextView titleView;
	private LinearLayout actionViews;
	private TextView rightTextView;
	private ImageView menuView;

	public CompActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.comp_action_bar, this);
		backView = (ImageView) findViewById(R.id.comp_action_back);
		titleView = (TextView) findViewById(R.id.comp_action_title);
		actionViews = (LinearLayout) findViewById(R.id.comp_action_views);
		rightTextView = (TextView) findViewById(R.id.comp_action_right_text);
		menuView = (ImageView) findViewById(R.id.comp_action_menu);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Mode 1 centres the title; any other mode puts it at the left. */
	public void setTitleMode(int mode, String title) {
		titleView.setGravity(mode == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setTitle(title);
	}

	/** Shows the back button, which finishes the activity. */
	public void bindUpButton(Activity activity) {
		setBackVisibility(View.VISIBLE);
		// The listener holds the activity. A later setBackClickListener call replaces it.
		setBackClickListener(new UpClickListener(activity));
	}

	public void setBackVisibility(int visibility) {
		backView.setVisibility(visibility);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	/** 0 hides the menu icon. */
	public void setMenuIcon(int drawableRes) {
		if (drawableRes == 0) {
			// The drawable is cleared as well as hidden, so the view keeps no reference to the old
			// icon.
			menuView.setImageDrawable(null);
			menuView.setVisibility(View.GONE);
		} else {
			menuView.setImageResource(drawableRes);
			menuView.setVisibility(View.VISIBLE);
		}
	}

	public void setMenuClickListener(View.OnClickListener listener) {
		menuView.setOnClickListener(listener);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void setRightTextRes(int textRes) {
		rightTextView.setText(textRes);
	}

	public void setRightTextVisibility(int visibility) {
		rightTextView.setVisibility(visibility);
	}

	public void setRightTextClickListener(View.OnClickListener listener) {
		rightTextView.setOnClickListener(listener);
	}

	/**
	 * Views are appended in call order. To replace the set rather than add to it, call
	 * clearActionViews first.
	 */
	public void addActionView(View view) {
		actionViews.addView(view);
	}

	public void clearActionViews() {
		actionViews.removeAllViews();
	}

	public void refresh() {
		// requestLayout lets the row re-measure after parts changed size or visibility, and
		// invalidate redraws it.
		requestLayout();
		invalidate();
	}

	public void hide() {
		// GONE takes the bar out of layout, so the content below moves up into its space.
		setVisibility(View.GONE);
	}

	/**
	 * Static, so it holds only the given activity and not the action bar.
	 */
	private static class UpClickListener implements View.OnClickListener {

		private final Activity activity;

		UpClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
