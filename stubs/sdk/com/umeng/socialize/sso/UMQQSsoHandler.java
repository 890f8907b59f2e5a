// Stand-in for the Umeng socialize SDK's UMQQSsoHandler.
package com.umeng.socialize.sso;

public class UMQQSsoHandler extends UMSsoHandler {

    private static final int QQ_REQUEST_CODE = 5658;

    @Override
    public int getRequestCode() {
        return QQ_REQUEST_CODE;
    }

    public void cleanQQCache() {
        // No QQ token is cached by the stand-in; UMSocialService.deleteOauth drops the authorisation.
    }
}
