/*
 * Draws a combined chart: horizontal grid lines with frequency labels, eight coloured vertical
 * bars and a scrolling polyline. All geometry and paints are computed in onSizeChanged, and onDraw
 * relies on them, so it needs a size change to have run first. setData replaces the bar values,
 * appends line samples to a window capped at MAX_LINE points and triggers a redraw. The plot area
 * is the height minus a bottom margin, and the labels are drawn in that margin.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class MixGraph extends View{
    private static final String TAG = MixGraph.class.getSimpleName();
    private final int
            BAR_COLOR_0 = Color.rgb(231, 81, 93),
            BAR_COLOR_1 = Color.rgb(236, 116, 161),
            BAR_COLOR_2 = Color.rgb(61, 130, 234),
            BAR_COLOR_3 = Color.rgb(11, 156, 239),
            BAR_COLOR_4 = Color.rgb(244, 195, 58),
            BAR_COLOR_5 = Color.rgb(0, 255, 114),
            BAR_COLOR_6 = Color.rgb(252, 138, 75),
            BAR_COLOR_7 = Color.rgb(215, 77, 245),
            TEXT_COLOT = Color.WHITE,
            LINE_COLOR = Color.rgb(0, 252, 255),
            BACOGROUND_LINE_COLOR = Color.rgb(2, 122, 166);

    private final float
            LINE_WIDTH = 0.5f,
            BACKGROUND_LINE_WIDTH = 0.3f,
            MAX_HEIGHT = 512,
            TEXT_SIZE = 12f,
            MAX_BAR_VALUE = 7;
    private final int
            MAX_WIDTH = 512,
            BAR_NUM = 8,
            MAX_LINE = 512;
    private final int BOTTOM_MARGIN = 15;
    private final int BACKGROUND_LINES = 11;

    private float density;
    private float bottomMargin;
    private Paint textPaint,barPaint,backgroundLinePaint;
    private float width,height,barInterval;
    private int[] barColors;
    private float[] barData;
    private Paint linePaint;
    private LinkedList<Integer> lineData;
    private float lineXInterval,backgroundInterval;

    public MixGraph(Context context) {
        this(context,null);
    }

    public MixGraph(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MixGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;
        // Margin in pixels, e.g. 15 dp at density 2 gives 30 px reserved for the labels.
        bottomMargin = BOTTOM_MARGIN * density;
        lineData = new LinkedList<>();
        barData = new float[BAR_NUM];
        barColors = new int[BAR_NUM];

        barColors[0] = BAR_COLOR_0;
        barColors[1] = BAR_COLOR_1;
        barColors[2] = BAR_COLOR_2;
        barColors[3] = BAR_COLOR_3;
        barColors[4] = BAR_COLOR_4;
        barColors[5] = BAR_COLOR_5;
        barColors[6] = BAR_COLOR_6;
        barColors[7] = BAR_COLOR_7;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Each of the up to 512 line points gets width/512 of horizontal space, so a full window
        // spans the view.
        lineXInterval = width/MAX_LINE;
        // Ten gaps for eleven lines, so the first line sits at the top and the last at the bottom
        // edge of the plot area.
        backgroundInterval = (height-bottomMargin)/(BACKGROUND_LINES-1);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bars are barInterval wide with centres three intervals apart. For example, width 1050
        // gives 1050/21 - 2 = 48, which puts bar 0's centre at x = 24 and bar 7's at 48 * 21.5 =
        // 1032.
        barInterval = width/(3*BAR_NUM -3) - 2;
        barPaint.setStrokeWidth(barInterval);
        linePaint.setStrokeWidth(LINE_WIDTH * density);
        backgroundLinePaint.setStrokeWidth(BACKGROUND_LINE_WIDTH * density);
        textPaint.setTextSize(TEXT_SIZE * density);
        linePaint.setColor(LINE_COLOR);
        textPaint.setColor(TEXT_COLOT);
        backgroundLinePaint.setColor(BACOGROUND_LINE_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawBars(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        // Connects each pair of neighbouring samples. The Integer is divided by a float, so the
        // division is fractional. A value of 0 sits at the middle of the plot area, 512 at its top
        // and -512 at its bottom.
        for(int i=0;i<lineData.size()-1;i++){
            canvas.drawLine(lineXInterval*i,(height-bottomMargin)/2*(1-lineData.get(i)/MAX_HEIGHT),
                    lineXInterval*(i+1),(height-bottomMargin)/2*(1-lineData.get(i+1)/MAX_HEIGHT),
                    linePaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        for(int i=0;i<BACKGROUND_LINES;i++){
            canvas.drawLine(0,backgroundInterval*i,width,backgroundInterval*i,backgroundLinePaint);
        }
        for(int i=0;i<6;i++){
            // Labels 0HZ to 50HZ are spaced width/5.5 apart, so the last starts at about 0.91 of
            // the width. Their baseline is the view's bottom edge, inside the bottom margin.
            canvas.drawText(String.valueOf(i*10)+"HZ",i*width/5.5f,height, textPaint);
        }
    }

    private void drawBars(Canvas canvas) {
        // barData must hold no more than eight values, since each index also reads barColors.
        for(int i=0;i<barData.length;i++){
            barPaint.setColor(barColors[i]);
            // A thick line with stroke width barInterval forms the bar. Its top is (plot height) *
            // (1 - v/7), so 7 reaches the top and 0 stays on the baseline.
            canvas.drawLine(barInterval * (i*3+0.5f),height-bottomMargin,barInterval * (i*3+0.5f),(height-bottomMargin)*(1-barData[i]/MAX_BAR_VALUE),barPaint);
        }
    }

    public void setData(float[] array,List<Integer> list) {
        // The caller's array is kept by reference, not copied.
        barData = array;
        // drop the oldest points so that at most MAX_LINE remain after appending
        while (lineData.size() > MAX_LINE - list.size()) {
            lineData.removeFirst();
        }
        lineData.addAll(list);
        invalidate();
    }
}
