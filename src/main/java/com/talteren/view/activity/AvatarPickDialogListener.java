/*
 * Handles the choice made in the avatar picker dialog. Item 0 opens the album with request code 3,
 * and any other item opens the camera with request code 2. A toast is shown when the chosen app
 * cannot be opened.
 */
package com.talteren.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.R;
import com.talteren.onepunch.config.AppConfig;

import java.io.File;

class AvatarPickDialogListener implements DialogInterface.OnClickListener {

    final MineInfoActivity activity;

    AvatarPickDialogListener(MineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean openApp;
        if (which == 0) {
            openApp = ImageChooseLauncher.openAlbum(activity, 3);
        } else {
            // The path is stored on the activity in currentIconPath rather than locally, so it
            // outlives this click; it is set even when the camera then fails to open.
            activity.currentIconPath = AppConfig.StoragePaths.CAMERA_IMAGES_DIR + File.separator + ImageChooseLauncher.generateImageFileName();
            openApp = ImageChooseLauncher.openCamera(activity, 2, activity.currentIconPath);
        }
        if (!openApp) {
            Toast.makeText(activity.getApplicationContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
