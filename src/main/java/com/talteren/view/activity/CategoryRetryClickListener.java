/*
 * Hides the empty view before calling loadData again, so a failed load can be retried from that
 * view.
 */
package com.talteren.view.activity;

import android.view.View;

class CategoryRetryClickListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryRetryClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.noDataView.setVisibility(View.GONE);
		this.activity.loadData();
	}
}
