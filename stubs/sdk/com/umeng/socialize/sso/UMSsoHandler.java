// Stand-in for the Umeng socialize SDK's UMSsoHandler.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Nothing waits for an SSO result: the stand-in service answers an authorisation at once.
    }
}
