// Stand-in for the WeChat SDK's WXAPIFactory. The stand-in plays the WeChat app on this device, with
// one signed-in WeChat user: sign-in answers with the code "wxcode." + userName, which the stand-in
// server exchanges at https://api.weixin.qq.com/sns/oauth2/access_token.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** The WeChat user signed in on this device (the host side may change it). */
    public static volatile String userName = "wechat-user";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }
}
