/*
 * Dialog with no title whose content is the comp_loading_dialog layout. setMessage passes the text
 * to the CarProgressbar inside it.
 */
package com.talteren.view.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.talteren.onepunch.R;

/**
 * A progress dialog: a spinner and a message.
 */
public class LoadingDialog extends Dialog {

	private CarProgressbar progressbar;

	public LoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, or the dialog throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comp_loading_dialog);
		progressbar = (CarProgressbar) findViewById(R.id.comp_loading_progressbar);
	}

	public void setMessage(String message) {
		progressbar.setLoadingText(message);
	}
}
