/*
 * Registers a screen-off receiver for as long as the service exists and, each time the screen goes
 * off, starts LockScreenActivity in a new task.
 */
package com.welnelix.careu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.welnelix.careu.activity.LockScreenActivity;

/**
 * While it runs (MainActivity starts it and stops it), turning the screen off brings up the
 * lock-screen player, LockScreenActivity.
 */
public class LockscreenService extends Service {

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lockIntent = new Intent(context, LockScreenActivity.class);
			// The start comes from a service rather than an activity, so it needs its own task.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lockIntent);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen-off broadcasts reach only receivers registered in code, so registration happens
		// here, paired with the unregister in onDestroy.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}
}
