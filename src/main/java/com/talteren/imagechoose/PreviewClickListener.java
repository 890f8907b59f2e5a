/*
 * Opens the preview screen for the current selection, or shows a toast when nothing is selected.
 */
package com.talteren.imagechoose;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.util.IntentUtils;

class PreviewClickListener implements View.OnClickListener {

    final ImageChooseActivity activity;

    PreviewClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int selectedCount = ImageChooseManager.getInstance().getSelectedCount();
        if (selectedCount == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.common_image_choose_nothings_preview_tips, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ImageChoosePreviewActivity.class);
            intent.putExtra(ImageChooseConstants.ExtraKeys.KEY_MAX_COUNT, activity.maxCount);
            // The bucket id Long.MIN_VALUE and index 0 open the preview at its first page on
            // whatever images the manager returns for that id.
            intent.putExtra(ImageChooseConstants.ExtraKeys.KEY_BUCKETINFO_ID, Long.MIN_VALUE);
            intent.putExtra(ImageChooseConstants.ExtraKeys.KEY_CLICK_IMAGE_INDEX, 0);
            // Request code 1 is the code onActivityResult answers by redrawing the grid and the
            // title.
            IntentUtils.startActivityForResultSafely(activity, intent, 1);
        }
    }

}
