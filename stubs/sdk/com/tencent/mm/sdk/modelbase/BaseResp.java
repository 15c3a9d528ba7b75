// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to the app's
// WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
