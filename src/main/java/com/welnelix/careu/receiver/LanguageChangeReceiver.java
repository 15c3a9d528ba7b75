/*
 * On a system locale change, stores in AppConfig a language code taken from the system language
 * prefix.
 */
package com.welnelix.careu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.LanguageUtil;

public class LanguageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
            String language = LanguageUtil.getSystemLanguage();
            // 0: Chinese, 1: English
            if (language.startsWith("zh")) {
                AppConfig.getInstance().setLanguage(0);
            } else if (language.startsWith("en")) {
                AppConfig.getInstance().setLanguage(1);
            } else {
                // Any language that is neither Chinese nor English falls back to code 1, so a
                // system language of "fr" stores 1.
                AppConfig.getInstance().setLanguage(1);
            }
        }
    }
}
