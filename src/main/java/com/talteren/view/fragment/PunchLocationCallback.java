/*
 * Location callback for LocationController that holds PunchFragment. Its onLocation receives a
 * LocationInfo and performs no work.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.location.controler.LocationController;
import com.talteren.onepunch.location.controler.LocationInfo;

class PunchLocationCallback implements LocationController.LocationCallback {
    final PunchFragment fragment;

    PunchLocationCallback(PunchFragment punchFragment) {
      this.fragment = punchFragment;
    }

    @Override
    public void onLocation(LocationInfo info) {
    }
}
