/*
 * Paging footer with one inner content view. show, showNoMore and showLoadFailed all go through
 * showState, which makes the footer and its content visible, shows the spinner only while loading,
 * and sets the message. hide and release hide only the inner content.
 */
package com.talteren.view.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * List footer that tells the state of paging: loading more, no more, or failed.
 */
public class LoadMoreFooter extends FrameLayout {

	private View contentView;
	private View progressView;
	private TextView textView;

	public LoadMoreFooter(Context context) {
		super(context);
		inflate(context, R.layout.comp_load_more_footer, this);
		contentView = findViewById(R.id.comp_load_more_content);
		progressView = findViewById(R.id.comp_load_more_progress);
		textView = (TextView) findViewById(R.id.comp_load_more_text);
	}

	/** Shows the footer in the loading state. */
	public void show() {
		showState(true, R.string.comp_load_more_loading);
	}

	/** A list keeps room for a GONE footer, so the content inside is hidden instead. */
	public void hide() {
		contentView.setVisibility(View.GONE);
	}

	public void showNoMore() {
		showState(false, R.string.comp_load_more_no_more);
	}

	public void showLoadFailed() {
		showState(false, R.string.comp_load_more_failed);
	}

	/** Stops the spinner and hides the footer. */
	public void release() {
		progressView.setVisibility(View.GONE);
		hide();
	}

	private void showState(boolean loading, int textRes) {
		// The footer itself is made visible as well, so a state call shows it even if its own
		// visibility was changed elsewhere.
		setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		textView.setText(textRes);
	}
}
