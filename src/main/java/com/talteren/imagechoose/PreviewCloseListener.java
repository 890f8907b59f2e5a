/*
 * Closes the preview activity on any click of the view it is attached to.
 */
package com.talteren.imagechoose;

import android.view.View;

class PreviewCloseListener implements View.OnClickListener {
	
	final ImageChoosePreviewActivity activity;
	PreviewCloseListener(ImageChoosePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
