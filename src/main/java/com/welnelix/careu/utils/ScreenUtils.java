package com.welnelix.careu.utils;

import android.content.res.Resources;

/**
 * Unit conversions with the screen's display metrics, so no Context is needed.
 */
public class ScreenUtils {

	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(int sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
