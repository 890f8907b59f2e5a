// Stand-in for the Umeng socialize SDK's UMWXHandler: the WeChat SSO handler.
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private static final int WX_REQUEST_CODE = 10086;

    @Override
    public int getRequestCode() {
        return WX_REQUEST_CODE;
    }
}
