/*
 * Routes clicks by view id: the delete button calls deleteCurrent and the save button calls
 * saveCurrent on the activity, and any other id does nothing.
 */
package com.talteren.gallery;

import android.view.View;

import com.talteren.onepunch.R;

/**
 * The delete and save buttons of the full-screen pager.
 */
class GalleryClickListener implements View.OnClickListener {

    final CompFullScreenViewActivity activity;

    GalleryClickListener(CompFullScreenViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen_delete:
                activity.deleteCurrent();
                break;
            case R.id.fullscreen_save:
                activity.saveCurrent();
                break;
            default:
                break;
        }
    }

}
