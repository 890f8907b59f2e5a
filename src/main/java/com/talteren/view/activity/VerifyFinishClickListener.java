/*
 * Click listener that closes the verify-login screen by finishing its activity; the clicked view
 * is not inspected.
 */
package com.talteren.view.activity;

import android.view.View;

class VerifyFinishClickListener implements View.OnClickListener {

    final VerifyLoginActivity activity;

    VerifyFinishClickListener(VerifyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
