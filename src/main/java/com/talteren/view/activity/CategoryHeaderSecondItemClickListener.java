/*
 * Click listener that reads the element at index 1 of the list it was built with as a TagItem and
 * passes that tag's action and the activity to LaunchHelper.dispatchUri. The raw list type leaves
 * it to the caller to put a TagItem there.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.bean.TagItem;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

/**
 * Opens the second header tag. It relies on CategoryHandler binding the header only when at least
 * two tags exist.
 */
class CategoryHeaderSecondItemClickListener implements View.OnClickListener {
	final CategoryActivity activity;
	final ArrayList items;

	CategoryHeaderSecondItemClickListener(CategoryActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		LaunchHelper.dispatchUri(activity, ((TagItem) items.get(1)).action);
	}
}
