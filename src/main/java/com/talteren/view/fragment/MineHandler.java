/*
 * Maps numeric message codes to MineFragment actions. One code requests a session and one
 * refreshes the user view. Two others clear sessionRequested, and one of those also refreshes the
 * user view. Nothing runs once the fragment is destroyed.
 */
package com.talteren.view.fragment;

import android.os.Handler;
import android.os.Message;

class MineHandler extends Handler {

    final MineFragment fragment;

    /**
     * With no looper passed, the handler binds to the looper of the thread that constructs it.
     */
    MineHandler(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.destroyed) {
            return;
        }

        switch (msg.what) {
            case 11001:
                fragment.requestSession();
                break;
            case 11010:
                fragment.refreshUserView();
                break;
            case 100301:
                fragment.sessionRequested = false;
                fragment.refreshUserView();
                break;

            case 100302:
                fragment.sessionRequested = false;
                break;

        }
    }

}
