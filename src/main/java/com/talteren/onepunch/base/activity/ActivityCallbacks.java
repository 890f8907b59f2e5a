/*
 * Screen contract that adds view setup, click handling and data loading to MessageView.
 */
package com.talteren.onepunch.base.activity;

import android.view.View;

public interface ActivityCallbacks extends MessageView {

	public void initView();

	public void onViewClick(View view);

	public void loadData();
}
