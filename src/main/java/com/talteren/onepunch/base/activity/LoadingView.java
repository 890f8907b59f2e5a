/*
 * Contract for views that can show and hide a loading indicator.
 */
package com.talteren.onepunch.base.activity;

public interface LoadingView {

	public void showLoading();

	public void hideLoading();
}
