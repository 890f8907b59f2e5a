/*
 * On click, takes the TagItem at index 1 of the given list and dispatches its action URI through
 * the adapter's activity; the list needs at least two entries by click time, or get throws.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.bean.TagItem;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

class CategorySecondItemClickListener implements View.OnClickListener {
	final CategoryActivity.CategoryAdapter parent;
	final ArrayList items;

	CategorySecondItemClickListener(CategoryActivity.CategoryAdapter parent,ArrayList items) {
		this.parent = parent;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		LaunchHelper.dispatchUri(parent.activity, ((TagItem)items.get(1)).action);
	}
}
