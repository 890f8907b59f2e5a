/*
 * Media-scan callback used when the activity is recreated during a scan. It clears scanning, hides
 * the progress dialog and finishes with the restored paths plus the captured photo.
 */
package com.talteren.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

class ScanFinishedListener implements MediaScannerConnection.OnScanCompletedListener {

    final ImageChooseActivity activity;

    ScanFinishedListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.scanning = false;
        activity.dismissProgressDialog();
        if (activity.photoFilePath != null) {
            ArrayList<String> paths = new ArrayList<String>();
            // Uses the restored selectedPaths field rather than the manager, with photoFilePath
            // appended last; when there is no photo path the screen stays open.
            paths.addAll(activity.selectedPaths);
            paths.add(activity.photoFilePath);
            Intent data = new Intent();
            data.putStringArrayListExtra(ImageChooseConstants.ExtraKeys.KEY_SELECT_IMAGE_PATHS, paths);
            data.putExtra(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, activity.editType);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
