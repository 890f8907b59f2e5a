// Stand-in for the Umeng socialize SDK's UMSsoHandler.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** The activity request code under which the platform's SSO result comes back. */
    public abstract int getRequestCode();

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Nothing waits for an SSO result: the stand-in service answers an authorisation at once.
    }
}
