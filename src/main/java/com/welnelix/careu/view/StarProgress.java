/*
 * Draws a star outline whose interior is filled with one colour up to the progress and another
 * colour beyond it. onSizeChanged builds the star path from the view size. onDraw paints the two
 * colour rectangles into an offscreen layer masked by that path, then strokes the outline on top.
 * setMax rescales how many pixels one progress unit covers.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;

public class StarProgress extends View {

	private int w;
	private int h;

	private float lineWidth = 0.5f; // 画笔宽度
	private RectF rectF; // 画图的Rect
	private Paint starPaint; // 画星星的画笔
	private Paint rectPaint; // 以“SRC_IN”模式画矩形
	private Path starPath; // 画星星的路径

	private float startAngle1; // 小圆顶点起始角度
	private float startAngle2; // 大圆顶点起始角度
	private float angleInterval; // 每个角的度数值
	private float radius; // 大圆半径
	private float smallRadius; // 小圆半径

	private int max = 100; // 总进度值
	private float ratio; // 进度走的一单位距离是多少
	private float progress; // 进度值
	
	private int STARS = 5; // 星星的角的个数，默认5角

	private int progressColor = 0xffff0000; // 进度的颜色，默认红色
	private int unprogressColor = 0xffffffff; // 没有进度的颜色，默认白色
	private int starLineColor = 0xffff0000; // 星星的框颜色，默认红色

	private float density; // 屏幕密度
	private float margin = 2; // 外边距

	public StarProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public StarProgress(Context context) {
		this(context, null);
	}
	
	public StarProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		// Stroke width and margin are given in dp and converted to pixels; density 2 turns 0.5
		// into 1px.
		lineWidth = lineWidth * density;
		margin = margin * density;
		progressColor = context.getResources().getColor(R.color.star_color);
		starLineColor = context.getResources().getColor(R.color.star_color);
		
		initPaint();
		initData();
	}

	private void initPaint() {
		starPaint = new Paint();
		starPaint.setColor(starLineColor);
		starPaint.setStrokeWidth(lineWidth);
		starPaint.setStyle(Paint.Style.STROKE);

		rectPaint = new Paint();
		rectPaint.setStyle(Paint.Style.FILL);
	}

	private void initData() {
		angleInterval = (float) (2 * Math.PI) / STARS;
		// With 5 points angleInterval is 72°, so inner vertices start at 18° and outer ones at
		// 54°. With y growing downward, the outer vertex at 54° + 3·72° = 270° is the top point.
		startAngle1 = (3 * angleInterval - (float) Math.PI) / 2;
		startAngle2 = angleInterval * 2 - (float) (Math.PI / 2);

		starPath = new Path();
		rectF = new RectF();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.w = w;
		this.h = h;
		// Pixels per progress unit across the width minus both margins: width 100, margin 4 and
		// max 100 give 0.92.
		ratio = (w - 2 * margin) / max;
		radius = Math.min(w, h) / 2 - margin;
		// The inner radius is radius·sin18°/sin54°, about 0.382 of the outer one.
		smallRadius = radius * (float) (Math.sin(Math.PI / 2 - angleInterval) / Math.sin(Math.PI / 2 - angleInterval / 2));
		
		starPath.reset();
		starPath.moveTo(w / 2 + smallRadius * (float) Math.cos(startAngle1), h / 2 + smallRadius
				* (float) Math.sin(startAngle1));
		starPath.lineTo(w / 2 + radius * (float) Math.cos(startAngle2), h / 2 + radius * (float) Math.sin(startAngle2));
		
		// Adds the remaining inner and outer vertex pairs, each rotated by angleInterval, for ten
		// vertices in all.
		for (int i = 1; i < STARS; i++) {
			float temp = i * angleInterval;
			starPath.lineTo(w / 2 + smallRadius * (float) Math.cos(startAngle1 + temp),
					h / 2 + smallRadius * (float) Math.sin(startAngle1 + temp));
			starPath.lineTo(w / 2 + radius * (float) Math.cos(startAngle2 + temp),
					h / 2 + radius * (float) Math.sin(startAngle2 + temp));
		}
		
		starPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawProgress(canvas);
		drawStar(canvas);
	}

	private void drawProgress(Canvas canvas) {
		// The offscreen layer keeps SRC_IN limited to this view's own pixels rather than to what
		// is already on the canvas.
		int layerInd = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		
		// The filled star only supplies the alpha mask; the rectangles then cover its colour.
		canvas.drawPath(starPath, rectPaint);
		rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		float pro = progress * ratio;
		rectPaint.setColor(progressColor);
		// The progress region starts at x = 0, not at the margin: progress 50 with ratio 0.92
		// fills up to x = 46.
		rectF.set(0, 0, pro, h);
		canvas.drawRect(rectF, rectPaint);
		
		rectPaint.setColor(unprogressColor);
		rectF.set(pro, 0, w, h);
		canvas.drawRect(rectF, rectPaint);
		
		rectPaint.setXfermode(null);
		canvas.restoreToCount(layerInd);
	}

	private void drawStar(Canvas canvas) {
		// The outline is drawn after the layer is restored, so it sits on top of the fill.
		canvas.drawPath(starPath, starPaint);
	}

	/**
	 * 设置进度
	 *
	 * @param progress
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * 设置最大进度值，该方法请在控件加载完毕后设置
	 *
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
		// Uses the width stored by onSizeChanged and does not invalidate, so the new scale appears
		// at the next redraw.
		ratio = (w - 2 * margin) / max;
	}

}
