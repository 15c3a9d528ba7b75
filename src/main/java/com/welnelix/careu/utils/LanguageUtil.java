/*
 * Switches the app's display locale and tracks system locale changes. switchLanguage rewrites the
 * locale in a context's resource configuration and then stores the chosen type in AppConfig.
 * getSystemLanguage reads the language code from the application's own configuration.
 * registerLanguageBroadcast attaches a LanguageChangeReceiver to locale-change broadcasts, and the
 * static receiver field keeps it from being registered twice.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.welnelix.careu.CareU;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.receiver.LanguageChangeReceiver;

import java.util.Locale;

public class LanguageUtil {

	public static final String LANGUAGE_ENGLISH = "en";
	public static final String LANGUAGE_CHINESE = "zh";

	/**
	 * Null until registerLanguageBroadcast runs; once set, it blocks any further registration.
	 */
	public static LanguageChangeReceiver languageChangeReceiver;

	public static void switchLanguage(Context mContext, int type) {
		try {
			// 获得res资源对象
			Resources resources = mContext.getResources();
			// 获得设置对象
			Configuration config = resources.getConfiguration();
			// 获得屏幕参数：主要是分辨率，像素等。
			DisplayMetrics dm = resources.getDisplayMetrics();

			// Type 1 selects English, 0 selects Simplified Chinese, and any other value takes the
			// locale currently in the application's configuration.
			if (type == 1) {
				// 设置为英文
				config.locale = Locale.ENGLISH;
			} else if (type == 0) {
				// 设置中文
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else {
				// 跟随系统
				Resources res = CareU.getInstance().getResources();
				config.locale = res.getConfiguration().locale;
			}
			// 更新配置
			resources.updateConfiguration(config, dm);

			// Runs only after updateConfiguration succeeds; an exception skips it and is only
			// printed, so the stored type stays unchanged.
			AppConfig.getInstance().setLanguage(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final static String getSystemLanguage() {
		Resources res = CareU.getInstance().getResources();
		Configuration config = res.getConfiguration();
		Locale locale = config.locale;
		// Returns the lowercase language code, such as "en" or "zh", in the same form as the
		// constants above.
		return locale.getLanguage().toLowerCase();
	}
	
	public static void useSystemLanguage() {
		if(languageChangeReceiver != null) {
			
		}
	}
	
	public static void registerLanguageBroadcast() {
		if(languageChangeReceiver == null) {
			languageChangeReceiver = new LanguageChangeReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
			CareU.getInstance().registerReceiver(languageChangeReceiver,
					filter);
		}
	}
}
