/*
 * Dispatches the action of the first TagItem in the captured list through LaunchHelper, using the
 * adapter's activity as context. The tap throws if the list is empty or its first element is not a
 * TagItem.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.bean.TagItem;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

class CategoryAdapterFirstItemClickListener implements View.OnClickListener {
	final CategoryActivity.CategoryAdapter adapter;
	final ArrayList items;

	CategoryAdapterFirstItemClickListener(CategoryActivity.CategoryAdapter adapter, ArrayList items) {
		this.adapter = adapter;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		LaunchHelper.dispatchUri(adapter.activity, ((TagItem) items.get(0)).action);
	}
}
