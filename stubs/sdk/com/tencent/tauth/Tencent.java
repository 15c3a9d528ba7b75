// Stand-in for QQ Connect's Tencent: sign-in with QQ and sharing to QQ and Qzone. The stand-in plays
// the QQ app on this device, with one signed-in QQ user (userNickname, userGender). Sign-in answers
// the listener with {ret, openid, access_token, expires_in}; the open id is fixed per app and user,
// the access token is new on each sign-in and known to UserInfo. Shares answer success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** The QQ user signed in on this device (the host side may change them). */
    public static volatile String userNickname = "qq-user";
    public static volatile String userGender = "男";

    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        Session session = new Session(userNickname, userGender, openIdOf(appId, userNickname),
                System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
        String token = hex(randomBytes());
        synchronized (SESSIONS) {
            SESSIONS.put(token, session);
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", session.openId);
            json.put("access_token", token);
            json.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, json);
    }

    /** The stand-in answers sign-in directly, so no activity result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    /**
     * The QQ user a token was issued to, as JSON {nickname, gender, figureurl_qq_2}, or null when the
     * token is unknown, expired or belongs to another open id (used by UserInfo).
     */
    public static JSONObject userOf(QQToken token) throws JSONException {
        Session session;
        synchronized (SESSIONS) {
            session = SESSIONS.get(token.getAccessToken());
        }
        if (session == null || !session.openId.equals(token.getOpenId())
                || System.currentTimeMillis() > session.expiresAt) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("nickname", session.nickname);
        json.put("gender", session.gender);
        json.put("figureurl_qq_2", "http://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + session.openId + "/100");
        return json;
    }

    private static void answerShare(IUiListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, json);
    }

    private static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private static String openIdOf(String appId, String nickname) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return hex(md5.digest((appId + ":" + nickname).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static final class Session {
        final String nickname;
        final String gender;
        final String openId;
        final long expiresAt;

        Session(String nickname, String gender, String openId, long expiresAt) {
            this.nickname = nickname;
            this.gender = gender;
            this.openId = openId;
            this.expiresAt = expiresAt;
        }
    }
}
