/*
 * Routes clicks on the profile rows to the matching MineInfoActivity action. Only the avatar and
 * nickname rows also log an analytics event.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.R;
import com.talteren.onepunch.analytics.AnalyticsEvents;

class MineInfoClickListener implements View.OnClickListener {

    final MineInfoActivity activity;

    MineInfoClickListener(MineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While userInfo is still null every row is inert, so no editing screen opens before the
        // profile has loaded.
        if (activity.userInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.myicon_item:
                AnalyticsEvents.trackMineInfoIcon(activity);
                activity.chooseIcon();
                break;
            case R.id.petname_item:
                AnalyticsEvents.trackMineInfoName(activity);
                activity.openNameEdit();
                break;
            // The phone and address rows send no analytics event.
            case R.id.phone_item:
                activity.openBindPhone();
                break;
            case R.id.address_item:
                activity.openAddressList();
                break;
            default:
                break;
        }
    }
}
