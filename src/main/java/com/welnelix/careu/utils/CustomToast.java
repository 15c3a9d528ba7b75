/*
 * Shows a short toast, shows it again every second on the main thread, and cancels it after
 * duration milliseconds.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for a given number of milliseconds instead of Toast's short or long time.
 */
public class CustomToast {

	private static final long RESHOW_INTERVAL_MS = 1000;

	public static void showToast(Context context, int resId, int duration) {
		final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable keepShowing = new Runnable() {
			@Override
			public void run() {
				toast.show();
				handler.postDelayed(this, RESHOW_INTERVAL_MS);
			}
		};
		handler.postDelayed(keepShowing, RESHOW_INTERVAL_MS);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Removing the repeating runnable before cancel keeps the toast from being shown
				// again afterwards; a duration under 1000 cancels before the first re-show.
				handler.removeCallbacks(keepShowing);
				toast.cancel();
			}
		}, duration);
	}
}
