/*
 * Stops another image from being checked once the preview's selected count reaches maxCount: on
 * the press of an unchecked CheckBox it shows a toast with the limit and consumes the event, so
 * the box never toggles. Presses on checked boxes, other actions and other views pass through.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.talteren.onepunch.R;

class PreviewTouchListener implements View.OnTouchListener {
	
	final ImageChoosePreviewActivity activity;
	
	PreviewTouchListener(ImageChoosePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN && v instanceof CheckBox) {
			CheckBox check = (CheckBox) v;
			if (!check.isChecked()) {
				if (activity.selectedCount >= activity.maxCount) {
					Context context = activity.getApplicationContext();
					String tips = String.format(activity.getString(R.string.common_image_choose_max_count_tips), activity.maxCount);
					Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
					consume = true;
				}
			}
		}

		return consume;
	}

}
