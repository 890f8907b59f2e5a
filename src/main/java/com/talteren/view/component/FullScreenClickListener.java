/*
 * Opens CompFullScreenViewActivity for result with request code 105, passing the adapter's photos
 * and the clicked view's id as the start position. The delete button and the online flag both
 * follow whether the adapter shows its add button.
 */
package com.talteren.view.component;

import android.content.Intent;
import android.view.View;

import com.talteren.gallery.CompFullScreenViewActivity;
import com.talteren.util.IntentUtils;

class FullScreenClickListener implements View.OnClickListener {
	final PhotoGridView.PhotoAdapter item;

	FullScreenClickListener(PhotoGridView.PhotoAdapter item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(item.gridView.activity, CompFullScreenViewActivity.class);
		intent.putExtra("iconPath", item.photos);
		intent.putExtra("hide_del_button", !item.showAddButton);
		intent.putExtra("online", !item.showAddButton);
		// The raw view id is used here, with no adjustment for an add tile.
		intent.putExtra("position", v.getId());
		IntentUtils.startActivityForResultSafely(item.gridView.activity, intent, 105);
	}
}
