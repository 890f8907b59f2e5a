/*
 * Reuses CommonDialog with a layout that also holds a phone field. The base constructor wires the
 * confirm and cancel buttons to onClick, and this class overrides onClick, so CommonDialog's
 * confirm listener is never consulted here.
 */
package com.talteren.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.talteren.onepunch.R;

/**
 * Asks for another phone number; confirm hands the entered number to the listener and closes.
 */
public class ChangePhoneDialog extends CommonDialog {

	public interface OnPhoneConfirmListener {
		void onPhoneConfirmed(String phone);
	}

	private EditText phoneView;
	private OnPhoneConfirmListener listener;

	public ChangePhoneDialog(Context context) {
		super(context, R.layout.comp_change_phone_dialog);
		phoneView = (EditText) findViewById(R.id.comp_dialog_phone);
	}

	public void setPhone(String phone) {
		phoneView.setText(phone);
	}

	public void setListener(OnPhoneConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comp_dialog_confirm && listener != null) {
			listener.onPhoneConfirmed(phoneView.getText().toString());
		}
		// Runs for cancel too, and after the listener, so the dialog closes whether or not a
		// listener is set.
		dismiss();
	}
}
