package com.welnelix.careu.utils;

import android.content.Context;

/**
 * The device id under the name the share dialog uses; SystemUtils.getImei reads it.
 */
public class TelephoneUtil {

	public static String getIMEI(Context context) {
		return SystemUtils.getImei(context);
	}
}
