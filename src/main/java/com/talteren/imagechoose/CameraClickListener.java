/*
 * Handles a tap on the camera cell: when the shared selection already holds maxCount images it
 * shows a toast naming the limit. Otherwise it builds a new file path under the camera images
 * directory, stores it on the activity and asks the launcher to open the camera with request code
 * 2. A successful launch sets the activity's waitForResult flag; a failed one shows a toast
 * instead.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.config.AppConfig;

import java.io.File;

class CameraClickListener implements View.OnClickListener {
	
	final ImageChooseActivity activity;
	
	CameraClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageChooseManager manager = ImageChooseManager.getInstance();
		if (manager.getSelectedCount() >= activity.maxCount) {
			Context context = activity.getApplicationContext();
			String tips = String.format(activity.getString(R.string.common_image_choose_max_count_tips), activity.maxCount);
			Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();

		} else {
			activity.photoFilePath = AppConfig.StoragePaths.CAMERA_IMAGES_DIR + File.separator + ImageChooseLauncher.generateImageFileName();
			boolean ok = ImageChooseLauncher.openCamera(activity, 2, activity.photoFilePath);
			if (!ok) {
				Context context = activity.getApplicationContext();
				Toast.makeText(context, R.string.common_image_choose_cannot_open_camera_tips, Toast.LENGTH_SHORT).show();
			} else {
				activity.waitForResult = true;
			}
		
		}

	}

}
