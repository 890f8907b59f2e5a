/*
 * Clickable span that opens the privacy page in a web view. The relative path is resolved with
 * BaseApi.getFullUrl, and the user privacy string is used as the page title.
 */
package com.talteren.view.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.navigation.LaunchHelper;

class VerifyPrivacySpan extends ClickableSpan {

    final VerifyLoginActivity activity;

    VerifyPrivacySpan(VerifyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String userPrivacy = BaseApi.getFullUrl("treasure_service/pages/agreement-declaration/violate.jsp");
        LaunchHelper.openWebView(activity.getApplicationContext(), userPrivacy, activity.getString(R.string.settings_item_user_privacy));
    }
}
