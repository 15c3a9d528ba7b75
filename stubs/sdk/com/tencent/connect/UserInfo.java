// Stand-in for QQ Connect's UserInfo: the signed-in QQ user's profile (nickname, gender and avatar),
// answered for a token that the stand-in's sign-in issued.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final int INVALID_TOKEN = 100030;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The real call asks the QQ server for the profile. This stub instead looks the token up in
     * Tencent's in-memory sign-ins, so it knows only tokens that a login in this process issued.
     */
    public void getUserInfo(final IUiListener listener) {
        JSONObject user = null;
        try {
            user = Tencent.userOf(token);
            if (user != null) {
                user.put("ret", 0);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final JSONObject answer = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onError(new UiError(INVALID_TOKEN, "access token is not valid"));
                }
            }
        });
    }
}
