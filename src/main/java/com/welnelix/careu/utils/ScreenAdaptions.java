/*
 * Positions five home-screen pull-down images and five captions by setting FrameLayout margins in
 * dp scaled by screen density. One table of offsets is used when the height-to-width ratio is
 * within 0.003 of 1.666666, and another for all other screens; orders outside 0 to 4 keep their
 * margins. Screen metrics are read once, at class load, from the application's resources.
 */
package com.welnelix.careu.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.CareU;

/**
 * 首页下拉图片与文字位置的屏幕适配
 */
public class ScreenAdaptions {
	public static final float DENSITY = CareU.getInstance().getResources().getDisplayMetrics().density;
	public static final int SCREEN_WIDTH = CareU.getInstance().getResources().getDisplayMetrics().widthPixels;
	public static final int SCREEN_HEIGHT = CareU.getInstance().getResources().getDisplayMetrics().heightPixels;

	/** 特定屏幕的高宽比 */
	private static final float MEZU_4 = 1.666666f;
	/**
	 * Example: 1280 by 768 gives 1.66667 and takes the first table; 1920 by 1080 gives 1.778 and
	 * takes the second.
	 */
	private static final float HEIGHT_WIDTH_RATE = (float) SCREEN_HEIGHT / SCREEN_WIDTH;

	/**
	 * 设置HomeActivity中图片的偏移量
	 * 
	 * @param ivw
	 * @param order 图片的顺序，默认由左及右，从上到下数第一张开始0
	 * @param scale 图片缩放系数
	 */
	public static void setHomeActivityPullDownImage(ImageView ivw, int order,
			float scale) {
		// The drawable must be a BitmapDrawable and the layout params FrameLayout.LayoutParams, or
		// the cast throws. The view is sized to the bitmap's pixels times scale, e.g. 100 px at
		// 1.5 gives 150.
		Bitmap bmp = ((BitmapDrawable) ivw.getDrawable()).getBitmap();
		bmp.getWidth();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivw.getLayoutParams();
		params.width = (int) (bmp.getWidth() * scale);
		params.height = (int) (bmp.getHeight() * scale);

		if (Math.abs(HEIGHT_WIDTH_RATE - MEZU_4) < 0.003) {
			switch (order) {
			case 0:
				// Margins are dp values times density, truncated; e.g. 88 at density 3 gives 264
				// px.
				params.topMargin = (int) (63 * DENSITY);
				params.leftMargin = (int) (88 * DENSITY);
				break;
			case 1:
				params.topMargin = (int) (70 * DENSITY);
				params.leftMargin = (int) (223 * DENSITY);

				break;
			case 2:
				params.topMargin = (int) (130 * DENSITY);
				
				params.leftMargin = (int) (20 * DENSITY);
				break;
			case 3:
				params.topMargin = (int) (125 * DENSITY);
				params.leftMargin = (int) (280 * DENSITY);

				break;
			case 4:
				// Image 4 gets only a top margin, and its left margin keeps whatever the layout
				// set.
				params.topMargin = (int) (140 * DENSITY);
				break;
			default:
				break;
			}

		} else {
			switch (order) {
			case 0:
				params.topMargin = (int) (63 * DENSITY);
				params.leftMargin = (int) (88 * DENSITY);
				break;
			case 1:
				params.topMargin = (int) (63 * DENSITY);
				params.leftMargin = (int) (210 * DENSITY);

				break;
			case 2:
				params.topMargin = (int) (123 * DENSITY);
				params.leftMargin = (int) (20 * DENSITY);
				break;
			case 3:
				params.topMargin = (int) (115 * DENSITY);
				params.leftMargin = (int) (263 * DENSITY);

				break;
			case 4:
				params.topMargin = (int) (130 * DENSITY);
				break;
			default:
				break;
			}

		}

		// Setting the params again makes the view lay out with the new size and margins.
		ivw.setLayoutParams(params);
	}

	/**
	 * 设置HomeActivity中文字的偏移量
	 * 
	 * @param textView
	 * @param order 文字的顺序，默认由左及右，从上到下数第一张开始0
	 */
	public static void setHomeActivityPullDownText(TextView textView, int order) {

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
		// Uses the same ratio test as the images, so each caption comes from the table that
		// matches its picture.
		if (Math.abs(HEIGHT_WIDTH_RATE - MEZU_4) < 0.003) {
			switch (order) {
			case 0:
				params.topMargin = (int) (76 * DENSITY);
				params.leftMargin = (int) (20 * DENSITY);
				break;
			case 1:
				params.topMargin = (int) (64 * DENSITY);
				params.leftMargin = (int) (328 * DENSITY);
				break;
			case 2:
				params.topMargin = (int) (200 * DENSITY);
				params.leftMargin = (int) (18 * DENSITY);
				break;
			case 3:
				params.topMargin = (int) (110 * DENSITY);
				params.leftMargin = (int) (347 * DENSITY);
				break;
			case 4:
				params.topMargin = (int) (204 * DENSITY);
				params.leftMargin = (int) (265 * DENSITY);
				break;
			default:
				break;
			}

		} else {
			switch (order) {
			case 0:
				params.topMargin = (int) (70 * DENSITY);
				params.leftMargin = (int) (20 * DENSITY);
				break;
			case 1:
				params.topMargin = (int) (58 * DENSITY);
				params.leftMargin = (int) (308 * DENSITY);
				break;
			case 2:
				params.topMargin = (int) (186 * DENSITY);
				params.leftMargin = (int) (18 * DENSITY);
				break;
			case 3:
				params.topMargin = (int) (102 * DENSITY);
				params.leftMargin = (int) (323 * DENSITY);
				break;
			case 4:
				params.topMargin = (int) (190 * DENSITY);
				params.leftMargin = (int) (248 * DENSITY);
				break;
			default:
				break;
			}

		}

		textView.setLayoutParams(params);

	}
}
