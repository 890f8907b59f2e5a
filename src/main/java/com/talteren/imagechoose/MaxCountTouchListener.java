/*
 * Touch guard for row check boxes that stops a new image from being checked once the selection has
 * reached maxCount.
 */
package com.talteren.imagechoose;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.talteren.onepunch.R;

class MaxCountTouchListener implements View.OnTouchListener {

    final ImageChooseActivity activity;

    MaxCountTouchListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean touchConsumed = false;
        // Acts only on ACTION_DOWN on a CheckBox that is not yet checked, so unchecking is never
        // blocked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                if (!checkBox.isChecked()) {
                    int selectedCount = ImageChooseManager.getInstance().getSelectedCount();
                    // With maxCount 9 and 9 already selected, a toast shows the limit and
                    // returning true consumes the touch, so the box does not toggle.
                    if (selectedCount >= activity.maxCount) {
                        Toast.makeText(activity.getApplicationContext(),
                                String.format(activity.getString(R.string.common_image_choose_max_count_tips), activity.maxCount),
                                Toast.LENGTH_SHORT).show();
                        touchConsumed = true;
                    }
                }
            }
        }
        // Returning false lets the touch reach the check box normally.
        return touchConsumed;
    }

}
