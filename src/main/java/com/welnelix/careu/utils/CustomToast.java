package com.welnelix.careu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for a given number of milliseconds instead of Toast's short or long time.
 */
public class CustomToast {

	public static void showToast(Context context, int resId, int duration) {
		final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
