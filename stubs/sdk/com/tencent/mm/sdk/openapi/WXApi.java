// Stand-in for the WeChat SDK's IWXAPI implementation. Like the WeChat app, it answers a request by
// starting the app's <package>.wxapi.WXEntryActivity with an Intent carrying the answer, which the
// activity hands back to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApi implements IWXAPI {

    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_CODE = "wxapi_resp_code";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_SHARE = "share";

    private final Context context;
    private boolean registered;

    WXApi(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean registerApp(String appId) {
        // The stub always succeeds and marks WeChat present, while the real SDK only registers
        // with an installed WeChat app.
        registered = true;
        return true;
    }

    @Override
    public synchronized boolean isWXAppInstalled() {
        return registered;
    }

    @Override
    public synchronized boolean isWXAppSupportAPI() {
        return registered;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
            // The stub answers at once with a fixed code and ERR_OK, while the real SDK hands the
            // request to the WeChat app.
            intent.putExtra(EXTRA_CODE, "wxcode." + WXAPIFactory.userName);
        } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
            intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
        } else {
            return false;
        }
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        BaseResp resp;
        if (TYPE_AUTH.equals(type)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else if (TYPE_SHARE.equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
