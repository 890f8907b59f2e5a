/*
 * Saves a snapshot of the share screen's container view to the device gallery through MediaStore,
 * then closes the screen on success. A null URI or any exception shows the failure toast and keeps
 * the screen open.
 */
package com.talteren.view.activity;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.talteren.onepunch.R;

class QrcodeSaveClickListener implements View.OnClickListener {

    final QrcodeShareActivity activity;

    QrcodeSaveClickListener(QrcodeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The drawing cache has to be enabled and built before getDrawingCache returns a
            // bitmap of the container as it is currently laid out.
            activity.container.setDrawingCacheEnabled(true);
            activity.container.buildDrawingCache();
            Bitmap drawingCache = activity.container.getDrawingCache();
            String savedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), drawingCache,
                    "wuyouduobao_share_" + System.currentTimeMillis(), "wuyouduobao_share");
            if (savedUri == null) {
                Toast.makeText(activity, R.string.share_panel_save_image_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, R.string.share_panel_save_image_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_panel_save_image_failed, Toast.LENGTH_SHORT).show();
        }

    }
}
