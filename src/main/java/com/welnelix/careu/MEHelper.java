package com.welnelix.careu;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.welnelix.careu.control.config.AppConfig;

import chatuidemo.db.DemoDBManager;

/**
 * The chat's helper: starts the chat client and keeps who is signed in to it.
 */
public class MEHelper {
	private static MEHelper instance;
	private String username;
	private UserProfileManager userProManager;

	public static synchronized MEHelper getInstance() {
		if (instance == null) {
			instance = new MEHelper();
		}
		return instance;
	}

	public void init(Context context) {
		EMClient.getInstance().init(context);
	}

	public synchronized void setCurrentUserName(String username) {
		this.username = username;
	}

	public synchronized String getCurrentUserName() {
		return username;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/**
	 * The signed-in chat user's own profile.
	 */
	public class UserProfileManager {

		/**
		 * Takes the user's nickname and avatar from the app's profile, in the background: both are
		 * kept in the chat's database, and the nickname becomes the chat nickname.
		 */
		public void asyncGetCurrentUserInfo() {
			new Thread() {
				@Override
				public void run() {
					String nick = AppConfig.getInstance().getNickname();
					DemoDBManager.getInstance().saveContact(getCurrentUserName(), nick, AppConfig.getInstance().getPictureUrl());
					EMClient.getInstance().updateCurrentUserNick(nick);
					CareU.currentUserNick = nick;
				}
			}.start();
		}
	}
}
