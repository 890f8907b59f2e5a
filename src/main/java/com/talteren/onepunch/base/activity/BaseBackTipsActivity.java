/*
 * Intercepts finish so that, until exitConfirmed is set, leaving the screen first shows a confirm
 * or cancel dialog. The positive listener sets the flag and calls finish again, which then closes
 * the activity normally, while the negative one leaves the flag false.
 */
package com.talteren.onepunch.base.activity;

import android.app.AlertDialog;
import android.os.Looper;

import com.talteren.onepunch.R;

public class BaseBackTipsActivity extends BaseDialogActivity {

    /**
     * 是否已确认退出，为 true 时不再弹出提示
     */
    public boolean exitConfirmed = false;

    protected int titleResId;
    protected int messageResId;

    @Override
    public void finish() {
        if (shouldShowExitDialog()) {
            // The dialog is shown only on the main thread; from any other thread, or from one
            // without a Looper, the activity finishes without asking.
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                showExitDialog();
            } else {
                super.finish();
            }
        } else super.finish();
    }

    protected boolean shouldShowExitDialog() {
        return !exitConfirmed;
    }

    protected void showExitDialog() {
        // Zero means unset, so subclasses may assign their own resource ids; otherwise the
        // defaults are filled in on the first show and kept after that.
        if (titleResId == 0) {
            titleResId = R.string.back_tips_dialog_default_title;
        }
        if (messageResId == 0) {
            messageResId = R.string.back_tips_dialog_default_message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.confirm, new PositiveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NegativeClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
