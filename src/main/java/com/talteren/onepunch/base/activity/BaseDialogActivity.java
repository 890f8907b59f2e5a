/*
 * Adds one lazily created LoadingDialog to BaseActivity: showProgressDialog and setProgressMessage
 * create it on first use, show and dismiss act only when the visible state would change, and
 * onDestroy dismisses and releases it.
 */
package com.talteren.onepunch.base.activity;

import com.talteren.view.component.LoadingDialog;

public class BaseDialogActivity extends BaseActivity {
	protected LoadingDialog progressDialog;

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = createProgressDialog();
		}
		if (!isProgressShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (isProgressShowing()) {
			progressDialog.dismiss();
		}
	}

	protected boolean isProgressShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * Override point for a custom dialog; each lazy creation in this class goes through it.
	 */
	protected LoadingDialog createProgressDialog() {
		return new LoadingDialog(this);
	}

	protected void setProgressMessage(String message) {
		if (progressDialog == null) 
			progressDialog = createProgressDialog();
		progressDialog.setMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
