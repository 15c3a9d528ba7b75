/*
 * Process-wide settings object. It wraps BaseConfig's typed commit and get helpers with one setter
 * and getter per named key, and each getter supplies the default that callers see before anything
 * is stored. It also keeps in-memory state that is not written through those helpers: registered
 * activities, a key list, a number list and a reply map. Screens register through addActivity, and
 * exit blanks the stored account and finishes the registered activities. Server time is kept as a
 * stored offset from the device clock: updateTimeLag writes it and getServerTime applies it.
 */
package com.welnelix.careu.control.config;

import android.app.Activity;
import android.util.Log;

import com.welnelix.careu.CareU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppConfig extends BaseConfig {

	private static final String TAG = AppConfig.class.getSimpleName();

	/**
	 * Set on the first getInstance call. The constructor is also public, so new AppConfig() gives
	 * a separate object whose lists and map are not shared with this one.
	 */
	private static AppConfig instance = null;

	/**
	 * Activities registered with addActivity, held only in memory. Finishing ones are pruned on
	 * each add, and exit finishes the rest and empties the list.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * getKeyList returns this list itself, so callers see and can change the same object. addKey
	 * never removes or de-duplicates entries.
	 */
	private List<String> keyList = new ArrayList<String>();

	/**
	 * Same pattern for numbers: addNumber appends, duplicates and null included, and
	 * getIntegerList returns this list itself.
	 */
	private List<Integer> mIntegerList = new LinkedList<Integer>();

	/**
	 * Synchronized, so two threads making the first call at once still end up with a single
	 * instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public AppConfig() {
		// Every instance passes BaseConfig the same name, "config".
		super("config");
	}

	// 添加数字
	public void addNumber(Integer number) {
		mIntegerList.add(number);
	}

	public List<Integer> getIntegerList() {
		return mIntegerList;
	}

	// 添加key
	public void addKey(String key) {
		keyList.add(key);
	}

	public List<String> getKeyList() {
		return keyList;
	}

	// 为了处理评论回复: bbsid -> (uid -> content)
	private Map<Integer, Map<Integer, String>> map;

	/**
	 * Keeps one reply per (bbsid, uid) pair and creates the outer and inner maps when they are
	 * missing. Example: (7, 3, "a") then (7, 3, "b") leaves map.get(7).get(3) equal to "b", while
	 * (7, 4, "c") adds a second entry under 7.
	 */
	public void putMapValue(int bbsid, int uid, String content) {
		if (map == null) {
			map = new HashMap<Integer, Map<Integer, String>>();
		}
		Map<Integer, String> replyMap = map.get(bbsid);
		if (replyMap == null) {
			replyMap = new HashMap<Integer, String>();
		}
		replyMap.put(uid, content);

		// Required when the inner map was just created. For an existing inner map it only re-puts
		// the same object.
		map.put(bbsid, replyMap);
	}

	public Map<Integer, Map<Integer, String>> getMap() {
		// Never returns null. The caller gets the live map, so its edits show up alongside later
		// putMapValue calls.
		if (map == null) {
			map = new HashMap<Integer, Map<Integer, String>>();
		}
		return map;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		// An explicit Iterator is used so stale entries can be dropped with it.remove() during the
		// walk. Removing through mList inside a for-each loop would throw
		// ConcurrentModificationException.
		for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
			Activity old = it.next();
			// Null is checked first so isFinishing is never called on a null entry.
			if (old == null || old.isFinishing()) {
				it.remove();
			}
		}
		// Appended without a contains check. Adding the same activity twice keeps two entries
		// until it is finishing and a later add prunes both.
		mList.add(activity);
	}

	// 清空账号并关闭Activity列表中的所有Activity
	public void exit() {
		// The account is blanked before any activity is finished. This matches getAccount's ""
		// default, so a cleared account reads the same as one never set.
		setAccount("");
		// If a finish call throws, the loop stops there and later activities are not finished. The
		// exception is caught and printed, so the list is still cleared below.
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops every reference, so the next addActivity starts from an empty list.
		mList.clear();
	}

	/*
	 * 包含 登录类型 和 UID 共用 ACCESS_TOKEN REFRESH_TOKEN
	 */
	private static final String LOGIN_TYPE = "login_type";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String REFRESH_TOKEN = "refresh_token";

	/**
	 * Public, unlike the private key names around it, and not used anywhere in this class.
	 */
	public static final String LOGIN_TYP_CAREU = "login_type_careu";

	private static final String KEY_FIRST_OPEN_APP = "first_open_app";
	// 登录token
	private static final String TOKEN = "app_json_token";
	// 是否登录
	private static final String IS_LOGIN = "is_login";
	// 服务器时间差
	private static final String KEY_SERVER_TIME_LAG = "stime";

	private static final String GENDER = "gender";
	private static final String UID = "uid";
	public static final String DOWNLOAD_LIMIT = "download_limit";

	private static final String NICKNAME = "nickname";
	private static final String PICTURE_URL = "picture_url";
	private static final String ACCOUNT = "account";
	private static final String FANS_NUM = "fans_num";
	private static final String FOLLOW_NUM = "follow_num";
	/*
	 * 绑定的微信, qq , weibo
	 */
	private static final String IsBindWeiXinAccount = "isBindWeiXinAccount";
	private static final String IsBindQQAccount = "isBindQQAccount";
	private static final String IsBindWeiboAccount = "isBindWeiboAccount";

	// 不是wifi环境 是否播放
	public static final String NOWIFIPLAY = "nowifi_play";

	// 固件更新
	public static final String FIRMWARE_UPDATE = "firmware_update";

	public static final String COMMENTS = "COMMENTS";

	public static final String AGE = "AGE";
	public static final String BIRTH = "BIRTH";
	public static final String EDUCATION = "EDUCATION";
	public static final String MEDICAL_HISTORY = "MEDICAL_HISTORY";
	public static final String RANK = "RANK"; // 等级
	public static final String XP = "XP";

	public static final String NEW_NEWBBS_NUM = "newNewbbsNum"; // 没看到的帖子数量
	public static final String NEW_NOTICE_NUM = "newNoticeNum"; // 没看到的通知数量
	public static final String NEW_FOLLOW_NUM = "newFollowNum"; // 没看到的关注数量
	public static final String NEW_ACTIVE_NUM = "newActiveNum"; // 没看到的活动数量

	public static final String IS_FIRST_CONNECTED = "IS_FIRST_CONNECTED";
	public static final String IS_FIRST_BLINK = "IS_FIRST_BLINK";
	public static final String IS_FIRST_GRIT = "IS_FIRST_GRIT";
	public static final String BLINK_SET_VALUE = "BLINK_SET_VALUE";
	public static final String GRIT_SET_VALUE = "GRIT_SET_VALUE";
	public static final String SWITCH_BLINK_GRIT = "SWITCH_BLINK_GRIT";

	public static final String SWITCH_AUTO_CUT_COLLECT_SONG =
			"SWITCH_AUTO_CUT_COLLECT_SONG";

	// 保存最后一次编辑的草稿内容
	public static final String LAST_EDIT = "LAST_EDIT";
	// 保存最后一次编辑的时间
	public static final String LAST_EDIT_TIME = "LAST_EDIT_TIME";
	// 最后一次回复评论草稿的时间
	public static final String LAST_REPLY_EDIT_TIME = "LAST_REPLY_EDIT_TIME";

	public static final String IS_NEW_SONG_DOWNLOAD = "IS_NEW_SONG_DOWNLOAD";

	public static final String NEED_SAVE_MIND_WAVE = "NEED_SAVE_MIND_WAVE";

	public static final String DEVICE_NAME = "DEVICE_NAME";

	public static final String LOGINACCOUNT = "LOGINACCOUNT";

	public static final String SWITCH_CHANNEL_POSITION =
			"SWITCH_CHANNEL_POSITION";

	public static final String SYNC_FAVOURITE_MUSIC = "SYNC_FAVOURITE_MUSIC";
	/**
	 * 播放记录上传率
	 */
	public static final String SYNC_RATE = "SYNC_RATE";

	/**
	 * 系统未读通知
	 */
	public static final String NOTIFICATION = "NOTIFICATION";

	/**
	 * MALE also serves as getSex's default, so an unset gender reads as "MALE".
	 */
	public static final String MALE = "MALE"; // 男

	public static final String FEMALE = "FEMALE"; // 女

	public static final String IS_PROFILE = "IS_PROFILE";

	/**
	 * Each setter below stores one value under its key through BaseConfig's typed commit helper.
	 * Each getter reads it back through the matching get helper and passes the value to return
	 * when nothing is stored.
	 */
	public void setLoginType(String loginType) {
		commitString(LOGIN_TYPE, loginType);
	}

	public String getLoginType() {
		return getString(LOGIN_TYPE, "");
	}

	public void setAccessToken(String accessToken) {
		commitString(ACCESS_TOKEN, accessToken);
	}

	public String getAccessToken() {
		// Access and refresh tokens read as empty strings when never stored.
		return getString(ACCESS_TOKEN, "");
	}

	public void setRefreshToken(String refreshToken) {
		commitString(REFRESH_TOKEN, refreshToken);
	}

	public String getRefreshToken() {
		return getString(REFRESH_TOKEN, "");
	}

	/**
	 * Defaults to true, so a fresh install counts as first open until setFirstOpen(false) is
	 * stored.
	 */
	public boolean getFirstOpen() {
		return getBoolean(KEY_FIRST_OPEN_APP, true);
	}

	public void setFirstOpen(boolean isFirst) {
		commitBoolean(KEY_FIRST_OPEN_APP, isFirst);
	}

	public String getToken() {
		String token = getString(TOKEN, "");
		return token;
	}

	public void setToken(String token) {
		// Logs only the method name, at error level, on every call; the token value is not logged.
		Log.e(TAG, "setToken");
		commitString(TOKEN, token);
	}

	public boolean isLogin() {
		// Reads false until setLogin(true) has been stored.
		return getBoolean(IS_LOGIN, false);
	}

	public void setLogin(boolean isLogin) {
		commitBoolean(IS_LOGIN, isLogin);
	}

	public synchronized void updateTimeLag(long serverTime) {
		// Lag is serverTime minus System.currentTimeMillis(). Example: serverTime 1,000,500 while
		// the device reads 1,000,000 stores 500, and a server behind the device gives a negative
		// lag. Synchronized with getTimeLag and getServerTime on this instance.
		long lag = serverTime - System.currentTimeMillis();
		commitLong(KEY_SERVER_TIME_LAG, lag);
	}

	public synchronized long getTimeLag() {
		// Default 0 means no offset is known, so server time equals device time.
		return getLong(KEY_SERVER_TIME_LAG, 0);
	}

	public void setSex(String gender) {
		commitString(GENDER, gender);
	}

	public String getSex() {
		return getString(GENDER, MALE);
	}

	public synchronized long getServerTime() {
		// Adds the stored lag to the current device clock. A lag of 500 at device time 2,000,000
		// gives 2,000,500, and later calls keep advancing with the device clock without another
		// updateTimeLag.
		return System.currentTimeMillis() + getLong(KEY_SERVER_TIME_LAG, 0);
	}

	public void setUid(int uid) {
		commitInt(UID, uid);
	}

	public int getUid() {
		// Returns 0 when no uid has been stored; follow and fans counts share that 0 default.
		return getInt(UID, 0);
	}

	public void setDowdLoadLimit(int dowdLoadLimit) {
		commitInt(DOWNLOAD_LIMIT, dowdLoadLimit);
	}

	public int getDowdLoadLimit() {
		return getInt(DOWNLOAD_LIMIT, 0);
	}

	public void setNickname(String nickname) {
		commitString(NICKNAME, nickname);
	}

	public String getNickname() {
		return getString(NICKNAME, "");
	}

	public void setPictureUrl(String pictureUrl) {
		commitString(PICTURE_URL, pictureUrl);
	}

	public String getPictureUrl() {
		return getString(PICTURE_URL, "");
	}

	public void setAccount(String account) {
		commitString(ACCOUNT, account);
	}

	public String getAccount() {
		return getString(ACCOUNT, "");
	}

	public void setFansNum(int fansNum) {
		commitInt(FANS_NUM, fansNum);
	}

	public int getFansNum() {
		return getInt(FANS_NUM, 0);
	}

	public void setFollowNum(int followNum) {
		commitInt(FOLLOW_NUM, followNum);
	}

	public int getFollowNum() {
		return getInt(FOLLOW_NUM, 0);
	}

	public void setIsBindQQAccount(boolean isBindQQAccount) {
		commitBoolean(IsBindQQAccount, isBindQQAccount);
	}

	/**
	 * Reads the key written by setIsBindQQAccount despite the different spelling, and is false
	 * until set. The Weixin and Weibo pairs below follow the same pattern.
	 */
	public boolean getIsbingQQAccount() {
		return getBoolean(IsBindQQAccount, false);
	}

	public void setIsBindWeiXinAccount(boolean isBindWeiXinAccount) {
		commitBoolean(IsBindWeiXinAccount, isBindWeiXinAccount);
	}

	public boolean getIsbingWeixinAccount() {
		return getBoolean(IsBindWeiXinAccount, false);
	}

	public void setIsBindWeiboAccount(boolean isBindWeiboAccount) {
		commitBoolean(IsBindWeiboAccount, isBindWeiboAccount);
	}

	public boolean getIsbingWeiboAccount() {
		return getBoolean(IsBindWeiboAccount, false);
	}

	public void setNoWifiPlay(boolean isNowifiPlay) {
		commitBoolean(NOWIFIPLAY, isNowifiPlay);
	}

	public boolean getNoWifiPlay() {
		// Reads false until setNoWifiPlay(true) has been stored.
		return getBoolean(NOWIFIPLAY, false);
	}

	/*------------------------------------- 用户资料 **/

	public void setBirth(String birthday) {
		commitString(BIRTH, birthday);
	}

	public String getBirth() {
		// Unset birth, education and medical history all read as the same default display text.
		return getString(BIRTH, "未设置");
	}

	public void setAge(String age) {
		commitString(AGE, age);
	}

	public String getAge() {
		// Age is stored as a String defaulting to "0", not as an int.
		return getString(AGE, "0");
	}

	public void setEducation(String education) {
		commitString(EDUCATION, education);
	}

	public String getEducation() {
		return getString(EDUCATION, "未设置");
	}

	public void setMedicalHistory(String medicalHistory) {
		commitString(MEDICAL_HISTORY, medicalHistory);
	}

	public String getMedicalHistory() {
		return getString(MEDICAL_HISTORY, "未设置");
	}

	public void setIsProfile(boolean isProfile) {
		commitBoolean(IS_PROFILE, isProfile);
	}

	public boolean isProfile() {
		return getBoolean(IS_PROFILE, false);
	}

	public void setFirmwareUpdate(boolean isFirmwareUpdate) {
		commitBoolean(FIRMWARE_UPDATE, isFirmwareUpdate);
	}

	public boolean getFirmwareUpdate() {
		return getBoolean(FIRMWARE_UPDATE, false);
	}

	public void setRank(int rank) {
		commitInt(RANK, rank);
	}

	public int getRank() {
		return getInt(RANK, 0);
	}

	public void setNewNewbbsNum(int num) {
		commitInt(NEW_NEWBBS_NUM, num);
	}

	public int getNewNewbbsNum() {
		return getInt(NEW_NEWBBS_NUM, 0);
	}

	public void setNewNoticeNum(int num) {
		commitInt(NEW_NOTICE_NUM, num);
	}

	public int getNewNoticeNum() {
		return getInt(NEW_NOTICE_NUM, 0);
	}

	public void setNewFollowNum(int num) {
		commitInt(NEW_FOLLOW_NUM, num);
	}

	public int getNewFollowNum() {
		return getInt(NEW_FOLLOW_NUM, 0);
	}

	public void setNewActiveNum(int num) {
		commitInt(NEW_ACTIVE_NUM, num);
	}

	public int getNewActiveNum() {
		return getInt(NEW_ACTIVE_NUM, 0);
	}

	public boolean isFirstConnected() {
		// The connected, blink and grit first-time flags default to false, unlike the bluetooth
		// ones further down.
		return getBoolean(IS_FIRST_CONNECTED, false);
	}

	public void setFirstConnected(boolean isFirstConnected) {
		commitBoolean(IS_FIRST_CONNECTED, isFirstConnected);
	}

	public boolean isFirstBlink() {
		return getBoolean(IS_FIRST_BLINK, false);
	}

	public void setFirstBlink(boolean isFirstBlink) {
		commitBoolean(IS_FIRST_BLINK, isFirstBlink);
	}

	public boolean isFirstGrit() {
		return getBoolean(IS_FIRST_GRIT, false);
	}

	public void setFirstGrit(boolean isFirstGrit) {
		commitBoolean(IS_FIRST_GRIT, isFirstGrit);
	}

	public int getBlinkSetValue() {
		// Blink and grit values both default to 50 when never set.
		return getInt(BLINK_SET_VALUE, 50);
	}

	public void setBlinkSetValue(int blinkSetValue) {
		commitInt(BLINK_SET_VALUE, blinkSetValue);
	}

	public int getGritSetValue() {
		return getInt(GRIT_SET_VALUE, 50);
	}

	public void setGritSetValue(int gritSetValue) {
		commitInt(GRIT_SET_VALUE, gritSetValue);
	}

	public boolean getSwitchBlinkGrit() {
		return getBoolean(SWITCH_BLINK_GRIT, false);
	}

	public void setSwitchBlinkGrit(boolean switchValue) {
		commitBoolean(SWITCH_BLINK_GRIT, switchValue);
	}

	public boolean isCanAutoCutSongAndCollectMusic() {
		return getBoolean(SWITCH_AUTO_CUT_COLLECT_SONG, false);
	}

	public void setCanAutoCutSongAndCollectMusic(boolean isCanAutoCutSongAndCollectMusic) {
		commitBoolean(SWITCH_AUTO_CUT_COLLECT_SONG, isCanAutoCutSongAndCollectMusic);
	}

	public boolean isNewSongDownload() {
		return getBoolean(IS_NEW_SONG_DOWNLOAD, false);
	}

	public void setIsNewSongDownload(boolean isNewSongDownload) {
		commitBoolean(IS_NEW_SONG_DOWNLOAD, isNewSongDownload);
	}

	public void setLastEdit(String content) {
		commitString(LAST_EDIT, content);
	}

	public String getLastEdit() {
		return getString(LAST_EDIT, "");
	}

	public void setLastEditTime(long content) {
		commitLong(LAST_EDIT_TIME, content);
	}

	public long getLastEditTime() {
		return getLong(LAST_EDIT_TIME, 0);
	}

	public void setLastReplyEditTime(long content) {
		commitLong(LAST_REPLY_EDIT_TIME, content);
	}

	public long getLastReplyEditTime() {
		return getLong(LAST_REPLY_EDIT_TIME, 0);
	}

	public String getDeviceName() {
		return getString(DEVICE_NAME, "");
	}

	public void setDeviceName(String content) {
		commitString(DEVICE_NAME, content);
	}

	public String getXp() {
		return getString(XP, "");
	}

	public void setXp(String content) {
		commitString(XP, content);
	}

	public String getSysNotification() {
		return getString(NOTIFICATION, "");
	}

	public void setSysNotification(String content) {
		commitString(NOTIFICATION, content);
	}

	public String getComments() {
		return getString(COMMENTS, "");
	}

	public void setComments(String content) {
		commitString(COMMENTS, content);
	}

	public String getAccountLogin() {
		return getString(LOGINACCOUNT, "");
	}

	public void setAccountLogin(String account) {
		commitString(LOGINACCOUNT, account);
	}

	public int getSwitchChannelPosition() {
		// Position 0 is returned when none has been stored.
		return getInt(SWITCH_CHANNEL_POSITION, 0);
	}

	public void setSwitchChannelPosition(int position) {
		commitInt(SWITCH_CHANNEL_POSITION, position);
	}

	public boolean isSyncFavouriteMusic() {
		return getBoolean(SYNC_FAVOURITE_MUSIC, false);
	}

	public void setSyncFavouriteMusic(boolean bool) {
		commitBoolean(SYNC_FAVOURITE_MUSIC, bool);
	}

	public int getSyncRate() {
		return getInt(SYNC_RATE, 0);
	}

	public void setSyncRate(int rate) {
		commitInt(SYNC_RATE, rate);
	}

	public static final String LANGUAGE = "LANGUAGE";
	/**
	 * LANGUAGE_SYSTEM (-1) is the getter's default, and storing it makes getLanguage follow the
	 * device locale again.
	 */
	public static final int LANGUAGE_SYSTEM = -1;
	public static final int LANGUAGE_CHINESE_SIMPLE = 0;
	public static final int LANGUAGE_ENGLISH_US = 1;

	public void setLanguage(int language) {
		commitInt(LANGUAGE, language);
	}

	public int getLanguage() {
		// An unset or stored LANGUAGE_SYSTEM value is resolved from the device locale: any
		// language code starting with "zh" maps to LANGUAGE_CHINESE_SIMPLE, and every other
		// language maps to LANGUAGE_ENGLISH_US. The resolved value is returned but not stored, so
		// a later change of device locale is picked up.
		int lan = getInt(LANGUAGE, LANGUAGE_SYSTEM);
		if (lan == LANGUAGE_SYSTEM) {
			Locale locale = CareU.getInstance().getResources()
					.getConfiguration().locale;
			if(locale.getLanguage().toLowerCase().startsWith("zh")) {
				lan = LANGUAGE_CHINESE_SIMPLE;
			} else
				lan = LANGUAGE_ENGLISH_US;
		}
		return lan;
	}

	public static final String BARRAGE_ALPHA = "BARRAGE_ALPHA";
	public static final String IS_BARRAGE_CLOSED = "IS_BARRAGE_CLOSED";

	public void saveBarrageAlpha(int value) {
		// Clamps to 0..100 before storing: 150 is saved as 100, -5 as 0 and 40 as is.
		if (value > 100)
			value = 100;
		commitInt(BARRAGE_ALPHA, value < 0 ? 0 : value);
	}

	public int getBarrageAlpha() {
		// Unset alpha reads as 100, the top of the saved range.
		return getInt(BARRAGE_ALPHA, 100);
	}

	public void saveIsBarrageClosed(boolean isClosed) {
		commitBoolean(IS_BARRAGE_CLOSED, isClosed);
	}

	public boolean getIsBarrageClosed() {
		return getBoolean(IS_BARRAGE_CLOSED, false);
	}

	public static final String CAN_MIND_PRAISE = "CAN_MIND_PRAISE";
	public static final String CAN_MIND_COMMENT = "CAN_MIND_COMMENT";

	public boolean canMindPraise() {
		// Reads false until setCanMindPraise(true) has been stored.
		return getBoolean(CAN_MIND_PRAISE, false);
	}

	public void setCanMindPraise(boolean canMindPraise) {
		commitBoolean(CAN_MIND_PRAISE, canMindPraise);
	}

	public void setNeedSaveMindWave(boolean need) {
		commitBoolean(NEED_SAVE_MIND_WAVE, need);
	}

	public boolean needSaveMindWave() {
		// Defaults to true, unlike most flags here, so it reads true until false is stored.
		return getBoolean(NEED_SAVE_MIND_WAVE, true);
	}

	public static final String IS_FIRST_WITHOUT_BLUETOOTH = "IS_FIRST_WITHOUT_BLUETOOTH";

	public boolean isFirstWithoutBluetooth() {
		// Both bluetooth first-time flags default to true and read false only after false is
		// stored.
		return getBoolean(IS_FIRST_WITHOUT_BLUETOOTH, true);
	}

	public void setFirstWithoutBluetooth(boolean isFirst) {
		commitBoolean(IS_FIRST_WITHOUT_BLUETOOTH, isFirst);
	}

	public static final String IS_FIRST_WITH_BLUETOOTH = "IS_FIRST_WITH_BLUETOOTH";

	public boolean isFirstWithBluetooth() {
		return getBoolean(IS_FIRST_WITH_BLUETOOTH, true);
	}

	public void setFirstWithBluetooth(boolean isFirst) {
		commitBoolean(IS_FIRST_WITH_BLUETOOTH, isFirst);
	}

}
