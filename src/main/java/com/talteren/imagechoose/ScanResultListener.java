/*
 * Media-scan callback for a newly captured photo, started from onActivityResult. It clears
 * scanning, hides the progress dialog and returns the current selection plus that photo.
 */
package com.talteren.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

class ScanResultListener implements MediaScannerConnection.OnScanCompletedListener {

    final ImageChooseActivity activity;

    ScanResultListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.scanning = false;
        activity.dismissProgressDialog();
        if (activity.photoFilePath != null) {
            ArrayList<String> paths = new ArrayList<String>();
            // Takes the selection live from ImageChooseManager and then appends photoFilePath, so
            // the photo is the last path; when photoFilePath is null the activity is not finished.
            paths.addAll(ImageChooseManager.getInstance().getSelectedPaths());
            paths.add(activity.photoFilePath);
            Intent data = new Intent();
            data.putStringArrayListExtra(ImageChooseConstants.ExtraKeys.KEY_SELECT_IMAGE_PATHS, paths);
            data.putExtra(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, activity.editType);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
