/*
 * Opens ShoppingListActivity on tap, building an explicit intent from PunchFragment's activity and
 * starting it through the fragment, so results return to the fragment.
 */
package com.talteren.view.fragment;

import android.content.Intent;
import android.view.View;

import com.talteren.view.activity.ShoppingListActivity;

class OpenShoppingListClickListener implements View.OnClickListener {

	final PunchFragment fragment;

	OpenShoppingListClickListener(PunchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(fragment.getActivity(), ShoppingListActivity.class);
        fragment.startActivity(i);
	}
}
