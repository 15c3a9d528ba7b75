package com.welnelix.careu;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The stack of open screens under the name the chat demo's code uses; the list itself is
 * CareU.listActivitys, where screens also remove themselves.
 */
public class MEApplication {
	private static MEApplication instance = new MEApplication();

	public static MEApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		CareU.getInstance().listActivitys.add(activity);
	}

	/**
	 * Finishes every open screen, which leaves the app.
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(CareU.getInstance().listActivitys)) {
			activity.finish();
		}
	}
}
