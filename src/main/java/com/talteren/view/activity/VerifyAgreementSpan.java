/*
 * Clickable span in the verify-login text that opens the user service agreement in a web view. The
 * page's relative path is resolved through BaseApi.getFullUrl, and the page is titled with the
 * user protocol string.
 */
package com.talteren.view.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.navigation.LaunchHelper;

class VerifyAgreementSpan extends ClickableSpan {

    final VerifyLoginActivity activity;

    VerifyAgreementSpan(VerifyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String userProtocol = BaseApi.getFullUrl("treasure_service/pages/agreement-declaration/service.jsp");
        LaunchHelper.openWebView(activity.getApplicationContext(), userProtocol, activity.getString(R.string.settings_item_user_protocol_name));
    }
}
