/*
 * Does the same dispatch as the adapter variant but holds the activity directly. The first element
 * of items must be a TagItem, and an empty list throws on tap.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.bean.TagItem;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

class CategoryFirstItemClickListener implements View.OnClickListener {
	final CategoryActivity activity;
	final ArrayList items;

	CategoryFirstItemClickListener(CategoryActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		LaunchHelper.dispatchUri(this.activity, ((TagItem) this.items.get(0)).action);
	}
}
