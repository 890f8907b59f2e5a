/*
 * Applies a check-box change in the preview to the image on the current page. It sets that image's
 * flag, updates selectedImages and the count, and then refreshes the tips.
 */
package com.talteren.imagechoose;

import android.widget.CompoundButton;

class PreviewCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ImageChoosePreviewActivity activity;

    PreviewCheckListener(ImageChoosePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.images != null) {
            int currentIndex = 0;
            if (activity.pager != null) {
                currentIndex = activity.pager.getCurrentItem();
            }
            ImageInfo imageInfo = null;
            // A page index outside the list leaves imageInfo null, and the change is then ignored.
            if (currentIndex < activity.images.size()) {
                imageInfo = activity.images.get(currentIndex);
            }
            if (imageInfo != null) {
                imageInfo.setSelected(isChecked);
                if (isChecked) {
                    // Adding skips the list when it is null but still raises the count; removal
                    // goes by id through removeFromSelected.
                    if (activity.selectedImages != null) activity.selectedImages.add(imageInfo);
                    activity.selectedCount++;
                } else {
                    activity.removeFromSelected(imageInfo);
                    activity.selectedCount--;
                }
                activity.updateChooseTips();
            }
        }
    }

}
