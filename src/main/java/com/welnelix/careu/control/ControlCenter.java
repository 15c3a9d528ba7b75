/*
 * Lazily built singleton. On the first getInstance call it fetches the AppConfig singleton and a
 * RequestCenter for the given context, then hands both out.
 */
package com.welnelix.careu.control;

import android.content.Context;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;

public class ControlCenter {

	public static final String LOG_TAG = "WelneLix";
	private static ControlCenter controlCenter = null;
	private static RequestCenter requestCenter;

	private static AppConfig appConfig;

	private ControlCenter() {
	}

	/**
	 * Only the first call's context is used. Later calls return the same instance and ignore the
	 * context they pass.
	 */
	public static ControlCenter getInstance(Context context) {
		if (controlCenter == null) {
			controlCenter = new ControlCenter();
			appConfig = AppConfig.getInstance();
			requestCenter = RequestCenter.getRequestCenter(context);
		}
		return controlCenter;
	}

	public RequestCenter getRequestCenter() {
		return requestCenter;
	}

	/**
	 * Returns null until getInstance has run once, because appConfig is only assigned there.
	 */
	public static AppConfig getAppConfig() {
		return appConfig;
	}

}
