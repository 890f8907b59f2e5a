/*
 * Inflates a layout into a dialog with no title bar and routes both buttons to its own onClick,
 * which either calls the confirm listener or dismisses. The setters return the dialog so calls can
 * be chained. Subclasses pass their own layout through the protected constructor and may override
 * onClick.
 */
package com.talteren.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talteren.onepunch.R;

/**
 * Confirmation dialog: a title, a message, and cancel and confirm buttons. Cancel dismisses; the
 * confirm listener is looked up when the button is clicked, so it may be set after show().
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private TextView confirmView;
	private TextView cancelView;
	private View.OnClickListener confirmListener;

	public CommonDialog(Context context) {
		this(context, R.layout.comp_common_dialog);
	}

	/**
	 * The layout must contain the title, message, confirm and cancel ids. Confirm and cancel get
	 * click listeners here, so a layout missing either one fails in the constructor.
	 */
	protected CommonDialog(Context context, int layoutRes) {
		super(context);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		titleView = (TextView) findViewById(R.id.comp_dialog_title);
		messageView = (TextView) findViewById(R.id.comp_dialog_message);
		confirmView = (TextView) findViewById(R.id.comp_dialog_confirm);
		cancelView = (TextView) findViewById(R.id.comp_dialog_cancel);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public CommonDialog setTitleText(int textRes) {
		titleView.setText(textRes);
		return this;
	}

	public CommonDialog setMessage(int textRes) {
		messageView.setText(textRes);
		return this;
	}

	public CommonDialog setConfirmText(int textRes) {
		confirmView.setText(textRes);
		return this;
	}

	public CommonDialog setCancelText(int textRes) {
		cancelView.setText(textRes);
		return this;
	}

	public CommonDialog setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
		return this;
	}

	/** Without a confirm listener, confirm just closes the dialog. */
	@Override
	public void onClick(View v) {
		if (v == confirmView && confirmListener != null) {
			// The dialog stays open in this branch; the listener must dismiss it if the dialog
			// should close.
			confirmListener.onClick(v);
		} else {
			dismiss();
		}
	}
}
