// Stand-in for the Weibo SDK's WeiboShareSDK. The stand-in plays the Weibo app on this device: it is
// installed once the app registered, a share of a message with content answers success, and the web
// share signs in the stand-in's Weibo user (see SsoHandler) and answers the listener with its token.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI();
    }

    private static final class ShareAPI implements IWeiboShareAPI {

        private boolean registered;

        @Override
        public synchronized boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public synchronized boolean isWeiboAppInstalled() {
            return registered;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return isWeiboAppInstalled() && hasContent(request);
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   final WeiboAuthListener listener) {
            if (!hasContent(request)) {
                return false;
            }
            final Bundle values = SsoHandler.signIn();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(values);
                }
            });
            return true;
        }

        private static boolean hasContent(BaseRequest request) {
            return request instanceof SendMessageToWeiboRequest
                    && ((SendMessageToWeiboRequest) request).message != null
                    && ((SendMessageToWeiboRequest) request).message.mediaObject != null;
        }
    }
}
