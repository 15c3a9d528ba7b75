// Stand-in for the Weibo SDK's Oauth2AccessToken: the access token a Weibo sign-in answers with.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token = "";
    private String refreshToken = "";
    private String phoneNum = "";
    private long expiresTime;

    private Oauth2AccessToken() {
    }

    /** Reads the sign-in answer: access_token, expires_in (seconds), refresh_token, phone_num. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values == null) {
            return accessToken;
        }
        accessToken.token = valueOf(values, "access_token");
        accessToken.refreshToken = valueOf(values, "refresh_token");
        accessToken.phoneNum = valueOf(values, "phone_num");
        String expiresIn = valueOf(values, "expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            } catch (NumberFormatException e) {
                accessToken.expiresTime = 0;
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /** When the token runs out, in milliseconds since the epoch (0 if the answer had no expires_in). */
    public long getExpiresTime() {
        return expiresTime;
    }

    private static String valueOf(Bundle values, String key) {
        String value = values.getString(key);
        return value == null ? "" : value;
    }
}
