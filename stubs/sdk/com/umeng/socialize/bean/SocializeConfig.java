// Stand-in for the Umeng socialize SDK's SocializeConfig: looks up the SSO handler of an activity request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        // Sign-in in this stand-in runs without any SSO app, so no request code belongs to a handler.
        return null;
    }
}
