/*
 * Receives WeChat SDK callbacks for sharing and login. Each new or re-delivered intent goes to the
 * app's WeChat API object, which calls back onReq or onResp. A successful share requests an
 * experience bonus; a successful auth response swaps its code for an access token, then fetches
 * the user profile, stores it in AppConfig and starts a third-party login. onHandlerResult tells
 * the two replies apart by comparing the status with the handle kept from each request.
 */
package com.welnelix.careu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.CareU;
import com.welnelix.careu.activity.LoginActivity;
import com.welnelix.careu.activity.StandardActivity;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.WXAccessToken;
import com.welnelix.careu.entity.WXUserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录、分享回调.
 */
public class WXEntryActivity extends StandardActivity implements IWXAPIEventHandler,HandlerCallBack {

    private static final String TAG = "WXEntryActivity";

    private HandleStatus requestAccessToken;
    private HandleStatus requestUserInfo;
    /**
     * Static so code outside this activity can match replies to the login request; that request
     * reports to LoginActivity.instance, not here.
     */
    public static HandleStatus login;
    /**
     * Kept from the token reply because the profile reply does not carry it, yet the login call
     * needs it.
     */
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        Log.e("WXEntryActivity", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest delivery.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only ERR_OK is handled; any other code, such as a cancelled share or denied login, skips
        // straight to finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //分享成功
                //分享成功增加经验值
                try {
                    // Share replies are SendMessageToWX.Resp; every other type is treated as
                    // SendAuth.Resp, and a different type throws ClassCastException, which is
                    // caught and printed.
                    if (baseResp instanceof SendMessageToWX.Resp) {
                        controlCenter.getRequestCenter().shareIncreaseExperience(AppConfig.getInstance().getUid(), null);
                    } else {
                        String accessCode = ((SendAuth.Resp) baseResp).code;
                        // The handle is kept so onHandlerResult can recognise the token reply by
                        // identity.
                        requestAccessToken = controlCenter.getRequestCenter().requestAccessToken("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
                                accessCode, "authorization_code", this);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every response, successful or not; the token request above has already been
        // sent.
        finish();
    }

    private void handleIntent(Intent intent) {
        CareU.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        Log.e(TAG, "status:" + status);
        // Compared by reference, so this works only once the request method has returned and the
        // field holds its handle.
        if (status == requestAccessToken) {
            // The reply is taken as a JSON string and mapped onto WXAccessToken.
            String accessTokenJson = (String) result;
            WXAccessToken accessToken = JSON.parseObject(accessTokenJson, WXAccessToken.class);
            String wxaccess_token = accessToken.getAccess_token();
            String refresh_token = accessToken.getRefresh_token();
            openid = accessToken.getOpenid();
            AppConfig.getInstance().setAccessToken(wxaccess_token);
            AppConfig.getInstance().setRefreshToken(refresh_token);
            // Chains the second request; its reply comes back through this same method.
            requestUserInfo = controlCenter.getRequestCenter().requestWXUserInfo(wxaccess_token, openid, this);
        } else if (status == requestUserInfo) {
            String info = (String) result;
            WXUserInfo userinfo = JSON.parseObject(info, WXUserInfo.class);
            AppConfig.getInstance().setNickname(userinfo.getNickname());
            Log.d(TAG, "nickName:" + userinfo.getNickname());

            AppConfig.getInstance().setPictureUrl(userinfo.getHeadimgurl());
            // The sex value goes through String.valueOf, so 1 gives "MALE", while 2, 0 or null (as
            // "null") give "FEMALE".
            AppConfig.getInstance().setSex("1".equals(String.valueOf(userinfo.getSex())) ? "MALE" : "FEMALE");
            Log.d("Bean", AppConfig.getInstance().getSex());
            LoginActivity.setLoginParams("1", openid, userinfo.getHeadimgurl());
            // The login reply goes to LoginActivity.instance, so the login branch below receives
            // nothing through this request.
            login = controlCenter.getRequestCenter().requestLoginByOther(openid, "", "",
                    userinfo.getHeadimgurl(), AppConfig.getInstance().getNickname(),
                    AppConfig.getInstance().getSex(), LoginActivity.instance);
            finish();
        } else if (status == login) {

        }
    }

    /**
     * Errors from the token or profile request are not handled, so a failed step ends the chain
     * with nothing stored.
     */
    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {

    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {

    }
}
