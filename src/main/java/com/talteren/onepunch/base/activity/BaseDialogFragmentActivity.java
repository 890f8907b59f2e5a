/*
 * Gives FragmentActivity-based screens the same LoadingDialog handling as BaseDialogActivity: the
 * dialog is built on the first show or message update, shown or dismissed only when its state
 * changes, and released in onDestroy.
 */
package com.talteren.onepunch.base.activity;

import com.talteren.view.component.LoadingDialog;

public class BaseDialogFragmentActivity extends BaseFragmentActivity {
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

	protected LoadingDialog createProgressDialog() {
		return new LoadingDialog(this);
	}

	/**
	 * Creates the dialog if needed but does not show it, so a message can be set before
	 * showProgressDialog is called.
	 */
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
