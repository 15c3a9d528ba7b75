/*
 * Draws a row of twelve vertical gradient bars whose heights are random on every redraw, giving a
 * flickering level-meter look. initialize sets up one shared gradient paint and replaces the
 * placeholder XPosition values with evenly spaced left edges. onDraw picks a fresh random top for
 * each bar. updateYPosition only invalidates, so each call produces new heights.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class AnimationView extends View {

	private static final int RECT_WIDTH = 12;
	private static final int RECT_DISTANCE = 15;
	private Paint paint;
	private int[] XPosition = { 1, 2, 1, 2, 1, 1, 3, 2, 1, 4, 2, 1 };
	private Random random = new Random();

	public AnimationView(Context context) {
		super(context);
		initialize();
	};

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	};

	protected void initialize() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		Shader shader = new LinearGradient(0, 0, 100, 100, new int[] { Color.YELLOW, Color.RED },
				null, Shader.TileMode.MIRROR);
		for (int i = 0; i < XPosition.length; i++) {
			paint.setShader(shader);
			// Left edge = i * 27 + 55, so bar 0 starts at 55, bar 1 at 82 and bar 11 at 352.
			XPosition[i] = (i * (RECT_DISTANCE + RECT_WIDTH)) + RECT_DISTANCE + 40;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < XPosition.length; i++) {
			// The top is the height minus a random value in [0, height), so each bar spans from
			// one pixel up to the full height; Random.nextInt needs a positive bound, so the view
			// must have a nonzero height here.
			canvas.drawRect(XPosition[i], getHeight() - random.nextInt(getHeight()), XPosition[i]
					+ RECT_WIDTH, getHeight(), paint);
		}
	}

	public void updateYPosition() {
		invalidate();
	}

}
