/*
 * Base for the app's fragments. It keeps a loading dialog that is made on first use, sets a
 * destroyed flag in onDestroy, and offers empty hooks for intents and visibility changes. On each
 * resume and pause it reports page start and end to the analytics agent under the concrete class
 * name.
 */
package com.talteren.view.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talteren.view.component.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    protected LoadingDialog progressDialog;
    /**
     * Set before super.onDestroy so subclasses and posted work can check it and skip view updates.
     */
    protected boolean destroyed;

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Subclasses may override this; showProgress and resetProgressDialog both get their dialog
     * through it.
     */
    protected LoadingDialog createProgressDialog() {
        return new LoadingDialog(getContext());
    }

    protected void resetProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = createProgressDialog();
    }

    public void handleIntent(Intent intent) {
    }

    public abstract boolean needsLogin();

    public void onVisible() {
    }

    public void onHidden() {
    }
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }
}
