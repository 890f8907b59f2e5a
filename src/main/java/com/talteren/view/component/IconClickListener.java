/*
 * Handles taps on photo grid tiles. The tile tagged as the add tile opens the adapter's chooser;
 * any other tile opens CompFullScreenViewActivity for result with request code 105, delete button
 * shown, online off, and a position corrected for the add tile.
 */
package com.talteren.view.component;

import android.content.Intent;
import android.view.View;

import com.talteren.gallery.CompFullScreenViewActivity;
import com.talteren.util.IntentUtils;

class IconClickListener implements View.OnClickListener {
	final PhotoGridView.PhotoAdapter item;

	IconClickListener(PhotoGridView.PhotoAdapter item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Only a String tag equal to "comp_add_more_icon" marks the add tile; any other tag or
		// none counts as a photo.
		if (v.getTag() instanceof String && v.getTag().toString().equals("comp_add_more_icon")) {
			item.openChooser();
		} else {
			// With 3 photos and getCount 4 the offset is 1, so the tile with id 2 opens position
			// 1.
			Intent intent = new Intent(item.gridView.activity, CompFullScreenViewActivity.class);
			intent.putExtra("iconPath", item.photos);
			intent.putExtra("hide_del_button", false);
			intent.putExtra("online", false);
			// The view id counts the add tile, which is there only below maxCount.
			intent.putExtra("position", v.getId() - (item.getCount() - item.photos.size()));
			IntentUtils.startActivityForResultSafely(item.gridView.activity, intent, 105);
		}
	}
}
