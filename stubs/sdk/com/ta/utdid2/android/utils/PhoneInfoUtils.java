// Stand-in for the UTDID SDK's PhoneInfoUtils: the device's IMEI, else (no permission, or no
// telephony) its Android id, else a random id kept in the app's preferences.
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class PhoneInfoUtils {

    private static final String PREFS = "utdid_standin";
    private static final String KEY_IMEI = "imei";

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(imei)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            imei = prefs.getString(KEY_IMEI, null);
            if (imei == null) {
                StringBuilder sb = new StringBuilder();
                Random random = new Random();
                for (int i = 0; i < 15; i++) {
                    sb.append(random.nextInt(10));
                }
                imei = sb.toString();
                prefs.edit().putString(KEY_IMEI, imei).commit();
            }
        }
        return imei;
    }
}
