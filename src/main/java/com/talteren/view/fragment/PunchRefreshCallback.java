/*
 * When PunchHeaderView reports a change, asks PunchFragment to notify its adapter, reaching the
 * fragment through the PunchDataCallback that created this listener.
 */
package com.talteren.view.fragment;

import com.talteren.view.component.PunchHeaderView;

class PunchRefreshCallback implements PunchHeaderView.OnChangedListener {

    final PunchDataCallback callback;

    PunchRefreshCallback(PunchDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged() {
        callback.fragment.notifyAdapter();
    }

}
