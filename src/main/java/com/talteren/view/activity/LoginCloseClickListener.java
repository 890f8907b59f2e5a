/*
 * Closes the login screen by finishing its activity on any click.
 */
package com.talteren.view.activity;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginCloseClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
