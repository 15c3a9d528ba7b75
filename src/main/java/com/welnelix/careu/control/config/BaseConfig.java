/*
 * Gives subclasses typed get and commit calls on one named private preferences file of the app;
 * reads fall back to the supplied default when a key is missing.
 */
package com.welnelix.careu.control.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnelix.careu.CareU;

/**
 * 保存在SharedPreferences文件中的配置，按类型读写
 *
 * Typed reads and writes of one SharedPreferences file of the application. Each write is
 * committed at once.
 */
public class BaseConfig {

    private final String name;

    public BaseConfig(String name) {
        this.name = name;
    }

    private SharedPreferences getPreferences() {
        // The file is looked up by name on each call; the platform hands back the same cached
        // instance for a name, so this lookup stays cheap.
        return CareU.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void commitString(String key, String value) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored.
        getPreferences().edit().putString(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    protected void commitInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    protected int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    protected void commitLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    protected long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    protected void commitBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
