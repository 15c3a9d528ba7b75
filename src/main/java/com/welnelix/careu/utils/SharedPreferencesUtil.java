/*
 * Wraps one named SharedPreferences file opened in private mode, storing strings with synchronous
 * commits and reading them with an empty string as the default. Each getInstance call builds a
 * fresh wrapper and overwrites the static field, so nothing is cached between calls. Login type,
 * open ID and open URL are stored together under fixed keys.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welnelix.careu.CareU;

/**
 * shared preferences操作工具
 */
public class SharedPreferencesUtil {
	private SharedPreferences sharedPreferences;
	private String spName;
	private static SharedPreferencesUtil instance;
	private static final String TAG = SharedPreferencesUtil.class.getSimpleName();
	
	public static final String DEFAULT_NAME = "care_u_01";
	private SharedPreferencesUtil() {
		this(DEFAULT_NAME);
	}

	private SharedPreferencesUtil(String name) {
		this.spName = name;
		sharedPreferences = CareU.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取默认name shared preferences文件中的SP对象
	 */
	public final static synchronized SharedPreferencesUtil getInstance() {

		// Builds a new wrapper on every call; the static field only holds the latest one.
		instance = new SharedPreferencesUtil();

		return instance;

	}

	/**
	 * 获取指定name shared preferences文件中的SP对象
	 * 
	 * @param name
	 *            需要操作的sp文件名
	 */
	public final static synchronized SharedPreferencesUtil getInstance(String name) {

		instance = new SharedPreferencesUtil(name);

		instance.spName = name;

		return instance;

	}

	/**
	 * 向sharedPreferences文件中写入键值对
	 * 
	 * @param key
	 * @param value
	 */
	public final void write(String key, String value) {

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key, value);

		editor.commit();

	}

	public String get(String key) {
		// A missing key returns an empty string.
		return sharedPreferences.getString(key, "");
	}

	/******************************************* 用于保存第三方登陆信息 *********************************************/
	/** 第三方登陆类型 1：微信登陆、2：新浪微博登陆、3：QQ登陆，4:CareU 登陆 */
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	/** 第三方登陆ID */
	public static final String OPEN_ID = "open_id";
	/** 第三方登陆URL */
	public static final String OPEN_URL = "open_url";
	/** 微信登陆 */
	public static final String WEIXIN_LOGIN_TYPE = "1";
	/*** 新浪微博登陆 */
	public static final String SINA_WEIBO_LOGIN_TYPE = "2";
	/** QQ登陆 */
	public static final String QQ_LOGIN_TYPE = "3";
	/** CareU 登陆 */
	public static final String CARE_U_LOGIN_TYPE = "4";

	/**
	 * 保存第三方登录信息
	 * @param loginType
	 * @param openId
	 * @param openUrl
	 */
	public final void saveLoginParams(String loginType, String openId, String openUrl) {
		Log.e(TAG, "type=" + loginType + "   openId=" + openId + "   url=" + openUrl);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// All three keys go in one commit, so they are saved together.
		editor.putString(LOGIN_TYPE, loginType);
		editor.putString(OPEN_ID, openId);
		editor.putString(OPEN_URL, openUrl);
		editor.commit();
	}
	
	/**
	 * 获取登陆信息保存在SP 中的值 0:Login Type 1:open id 2:open url
	 */
	public final String[] getLoginParams() {
		// The order is login type, open ID, open URL; any missing value is an empty string.
		String[] array = { sharedPreferences.getString(LOGIN_TYPE, ""),
				sharedPreferences.getString(OPEN_ID, ""), sharedPreferences.getString(OPEN_URL, "") };

		return array;
	}
	
}
