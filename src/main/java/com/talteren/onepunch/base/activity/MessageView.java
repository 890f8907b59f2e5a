/*
 * Adds showing a message and a retry hook to LoadingView.
 */
package com.talteren.onepunch.base.activity;

public interface MessageView extends LoadingView {
	public void showMessage(String message);

	public void onRetry();
}
