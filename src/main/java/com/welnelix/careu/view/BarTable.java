/*
 * Draws a labelled grid and, on top of it, a bar chart of 64 integer values. setListData swaps in
 * the data and triggers a redraw. onMeasure derives the cell sizes and the value-to-pixel scale
 * rate from the measured size, lineCount, columnCount and maxHeight. onDraw draws the grid and its
 * labels first and the bars second. Bars appear only when the list holds at least TOTAL_BAR
 * entries, and only the first 64 are drawn.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格及柱形统计图
 */
public class BarTable extends View {

	private List<Integer> listData;
	/**
	 * 横向表格数目
	 */
	public int columnCount;
	/**
	 * 纵向表格数目
	 */
	public int lineCount;

	private Paint paintTableLine;
	private Paint textPaint;

	private Paint paintBarLine;
	/**
	 * Static but reassigned in init from each instance's density, so all BarTable instances share
	 * the value set by the most recently created one.
	 */
	private static float MARGIN = 25;
	private float oneHeight = 0;
	private float oneWidth = 0;
	private float leftMargin;
	private float topMargin;

	private float density;

	@SuppressWarnings("unused")
	private static final String TAG = "MyTable";

	public static final int BAR_LINE_WIDTH = 5;
	public static final int TABLE_LINE_WIDTH = 1;
	/**
	 * y坐标单一增量
	 */
	public static final int SINGLE_ADD = 128;
	/**
	 * 最小高度
	 */
	public static final int MIN_HEIGHT = 128;
	/**
	 * 最大高度
	 */
	public static final int MAX_HEIGHT = 2560;

	/**
	 * Data value that maps to the full chart height; it also sets the y-axis label range.
	 */
	private float maxHeight = 0;

	/**
	 * Pixels per data unit, used to scale each bar's length.
	 */
	private float rate = 0;

	private static final int TOTAL_BAR = 64;

	public BarTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarTable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public BarTable(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;

		listData = new ArrayList<Integer>();
		paintBarLine = new Paint();
		paintTableLine = new Paint();
		textPaint = new Paint();

		paintTableLine.setColor(Color.LTGRAY);
		textPaint.setColor(Color.LTGRAY);
		paintBarLine.setColor(Color.GREEN);
		paintBarLine.setStrokeWidth(BAR_LINE_WIDTH);
		paintTableLine.setStrokeWidth(TABLE_LINE_WIDTH);

		paintBarLine.setStyle(Paint.Style.STROKE);
		paintTableLine.setStyle(Paint.Style.STROKE);

		paintBarLine.setAntiAlias(true);
		paintTableLine.setAntiAlias(true);

		textPaint.setTextSize(12 * density);
		lineCount = 16;
		columnCount = 8;
		maxHeight = 512;
		leftMargin = 25 * density;
		topMargin = 15 * density;
		MARGIN = 25 * density;
	}

	/**
	 * 设置柱形图数据的同时重绘其显示
	 */
	public void setListData(List<Integer> list) {
		if (list == null) {
			list = new ArrayList<Integer>();
		}
		listData = list;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTable(canvas);
		drawBar(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getMeasuredHeight()/getMeasuredWidth() return the size just measured.
		oneHeight = (getMeasuredHeight() - MARGIN * 2) / lineCount - 0.1f * density;
		oneWidth = (getMeasuredWidth() - MARGIN * 2) / columnCount - 0.1f * density;

		// Same example: 700 / 512 ≈ 1.367px per unit.
		rate = (getMeasuredHeight() - MARGIN * 2) / maxHeight;
	}

	/**
	 * 绘制表格
	 */
	private void drawTable(Canvas canvas) {
		// Value step between grid lines, 512 / 16 = 32; label i is placed at row lineCount - i, so
		// 0 sits at the bottom and 512 at the top.
		float once = (maxHeight) / lineCount;
		for (int i = 0; i <= lineCount; i++) {
			canvas.drawLine(MARGIN, MARGIN + oneHeight * i,
					getWidth() - MARGIN - 5, MARGIN + oneHeight * i,
					paintTableLine);
			canvas.drawText("" + (int) (once * i), 0,
					MARGIN + oneHeight * (lineCount - i) + 3 * density,
					textPaint);
		}

		for (int j = 0; j <= columnCount; j++) {
			canvas.drawLine(MARGIN + oneWidth * j, MARGIN, MARGIN + oneWidth
					* j, getHeight() - MARGIN - 5, paintTableLine);
			// Column j is labelled columnCount * j, so eight columns read 0HZ, 8HZ, up to 64HZ.
			String tempStr = "" + columnCount * j + "HZ";
			int tempLeft = getTextLeftMargin(tempStr);
			canvas.drawText(tempStr, MARGIN + oneWidth * j - tempLeft * density,
					getHeight(), textPaint);
		}

	}

	private void drawBar(Canvas canvas) {
		if (listData.size() >= TOTAL_BAR) {
			// Gap between bars, after reserving the margins and 64 strokes of 5px, is spread over
			// 63 gaps; for example, (1000 - 100 - 320) / 63 ≈ 9.2px.
			float margin = (getWidth() - 2 * MARGIN - TOTAL_BAR * BAR_LINE_WIDTH)
					/ (TOTAL_BAR - 1);
			float bottom = getHeight() - MARGIN - 5;
			for (int i = 0; i < TOTAL_BAR; i++) {

				// Bar length is value * rate; with rate 1.367, a value of 256 rises about 350px. A
				// value above maxHeight extends past the top of the grid.
				canvas.drawLine(MARGIN + i * margin + i * BAR_LINE_WIDTH,
						bottom, MARGIN + i * margin + i * BAR_LINE_WIDTH,
						bottom - listData.get(i) * rate, paintBarLine);
			}
		}
	}

	public float getMaxHeight() {
		return maxHeight;
	}
	
	public void setMaxHeight(float height) {
		maxHeight = height;
		// Recomputes rate from the current laid-out height, so the bars rescale without a new
		// measure pass.
		rate = (getHeight() - 2*MARGIN) / maxHeight;
		invalidate();
	}

	/**
	 * 蹩脚，慎用
	 */
	private int getTextLeftMargin(String str) {

		// Rough width estimate of 4 units per character, later multiplied by density; for example,
		// "16HZ" gives 16.
		return str.length() * 4;
	}

}
