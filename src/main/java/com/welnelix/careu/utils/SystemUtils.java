package com.welnelix.careu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SystemUtils {
	private static final String TAG = SystemUtils.class.getSimpleName();

	/**
	 * Tries the Wi-Fi MAC first, then the device ID, then a fixed string, so the result is never
	 * null or empty.
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAdress = info.getMacAddress();
		if (macAdress == null || "".equals(macAdress) || "02:00:00:00:00:00".equals(macAdress)) {
			try {
				macAdress = getImei(context);
			} catch (SecurityException e) {
				macAdress = null;
			}
			if (macAdress == null || "".equals(macAdress)) {
				macAdress = "111111111111111111111111111";
			}
		}
		Log.e(TAG, "macAddress============>" + macAdress);
		return macAdress;
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}
}
