/*
 * Persists the SDK's OAuth token fields in private SharedPreferences and rebuilds a token from
 * them. The expiry is stored as an absolute time in milliseconds and turned back into the
 * seconds-remaining "expires_in" value that parseAccessToken reads.
 */
package com.welnelix.careu.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存、读取微博授权令牌（SharedPreferences），分享时复用上次的授权。
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_PHONE_NUM = "phone_num";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token leaves the stored values untouched.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.putString(KEY_PHONE_NUM, token.getPhoneNum());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // commit writes synchronously, so the values are stored by the time this returns.
        editor.commit();
    }

    /**
     * 没有保存过时返回一个空令牌；过期的令牌 isSessionValid() 为 false。
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Bundle values = new Bundle();
        // With a null context the Bundle stays empty and is parsed as it is.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
            values.putString(KEY_REFRESH_TOKEN, pref.getString(KEY_REFRESH_TOKEN, ""));
            values.putString(KEY_PHONE_NUM, pref.getString(KEY_PHONE_NUM, ""));
            // A stored expiry 90000 ms after now gives "90"; an absent key reads 0, goes negative
            // and is clamped to "0".
            long left = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
            values.putString("expires_in", String.valueOf(Math.max(left, 0)));
        }
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
