// Stand-in for the Umeng push SDK's PushAgent: push on this device. enable registers the device (a
// device token kept with its enabled state in the app's preferences) and tells the callback the token
// on the main thread; aliases are kept per alias type. There is no push server: the host side hands a
// push to this device with deliverMessage, which reaches the registered handler on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Map;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ALIAS = "alias.";
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    /** Kept only: the stand-in shows no notifications. */
    private int notificationPlaySound;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void enable() {
        enable(null);
    }

    public void enable(final IUmengRegisterCallback callback) {
        final String token;
        synchronized (this) {
            String kept = prefs.getString(KEY_TOKEN, null);
            token = kept != null ? kept : newDeviceToken();
            prefs.edit().putString(KEY_TOKEN, token).putBoolean(KEY_ENABLED, true).commit();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(token);
                }
            });
        }
    }

    public synchronized boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public synchronized void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    /** Binds this device to the alias, replacing any alias it held of the same type. */
    public synchronized boolean setExclusiveAlias(String alias, String aliasType) {
        prefs.edit().putString(KEY_ALIAS + aliasType, alias).commit();
        return true;
    }

    public synchronized boolean deleteAlias(String alias, String aliasType) {
        String key = KEY_ALIAS + aliasType;
        if (alias == null || !alias.equals(prefs.getString(key, null))) {
            return false;
        }
        prefs.edit().remove(key).commit();
        return true;
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Host side: a push for this device. It reaches the registered handler on the main thread when
     * push is enabled; returns whether it was delivered.
     */
    public boolean deliverMessage(String custom, Map<String, String> extra) {
        final UmengMessageHandler handler;
        synchronized (this) {
            handler = messageHandler;
        }
        if (handler == null || !isEnabled()) {
            return false;
        }
        final UMessage message = new UMessage(custom, extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.handleMessage(context, message);
            }
        });
        return true;
    }

    private static String newDeviceToken() {
        byte[] bytes = new byte[22];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
