// Stand-in for the Umeng socialize SDK's UMQQSsoHandler.
package com.umeng.socialize.sso;

public class UMQQSsoHandler extends UMSsoHandler {

    public void cleanQQCache() {
        // No QQ token is cached by the stand-in; UMSocialService.deleteOauth drops the authorisation.
    }
}
