/*
 * Keeps an image's selected flag and the manager's shared selection list in step with a grid check
 * box. The box's tag must hold the ImageInfo, otherwise the event is ignored. Checking adds the
 * image once, unchecking removes it, and the activity title is refreshed afterwards.
 */
package com.talteren.imagechoose;

import android.widget.CompoundButton;

import java.util.ArrayList;

class ImageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final ImageChooseActivity activity;
	
	ImageCheckChangeListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object boundObj = buttonView.getTag();
		if (boundObj == null || !(boundObj instanceof ImageInfo)) return;
		ImageInfo boundImage = (ImageInfo) boundObj;
		boundImage.setSelected(isChecked);
		
		ArrayList<ImageInfo> selectedImages = ImageChooseManager.getInstance().getSelectedImages();
		if (selectedImages != null) {
			if (isChecked && !selectedImages.contains(boundImage)){
				selectedImages.add(boundImage);
			} else if (!isChecked) {
				selectedImages.remove(boundImage);
			}
		}

		activity.updateTitle();
	}

}
