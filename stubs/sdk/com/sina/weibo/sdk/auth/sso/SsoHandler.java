// Stand-in for the Weibo SDK's SsoHandler: sign-in with Weibo. The stand-in plays the Weibo app on
// this device, with one signed-in Weibo user (userUid, userName). Sign-in answers the listener with a
// Bundle {uid, access_token, expires_in, refresh_token}; the access token is new on each sign-in,
// "wbtoken." + uid + "." + n + "." + name, from which the stand-in server answers
// https://api.weibo.com/2/account/get_uid.json and /2/users/show.json.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** The Weibo user signed in on this device (the host side may change them). */
    public static volatile long userUid = 1000001L;
    public static volatile String userName = "weibo-user";

    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;
    private static int signIns;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeClientSso(final WeiboAuthListener listener) {
        final Bundle values = signIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers sign-in directly, so no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The sign-in answer for the signed-in Weibo user (also used by the share API's web sign-in). */
    public static synchronized Bundle signIn() {
        long uid = userUid;
        String name = userName;
        int n = ++signIns;
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", "wbtoken." + uid + "." + n + "." + name);
        values.putString("refresh_token", "wbrefresh." + uid + "." + n + "." + name);
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        return values;
    }
}
