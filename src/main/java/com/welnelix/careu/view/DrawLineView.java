/*
 * Custom View that plots a series of integers as a connected line over a labelled grid. init reads
 * line width, color and axis maxima from XML attributes, onSizeChanged stores the size both
 * drawing passes use, and onDraw draws the grid first and the trace on top. setData swaps the
 * series and the setters change axis range, line width or color. Values are centred on the middle
 * of the view, so the vertical axis spans −maxYValue/2 to +maxYValue/2, and each list index is one
 * step along the horizontal axis.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;

import java.util.LinkedList;

public class DrawLineView extends View {

    private static final String TAG = DrawLineView.class.getSimpleName();

    private static final int DEFAULT_MAX_Y_VALUE = 1024;
    private static final int DEFAULT_MAX_X_VALUE = 512;
    private static final int DEFAULT_LINE_COLOR = Color.GREEN;
    private static final int DEFAULT_LINE_WIDTH = 1;

    public static final int SINGLE_Y_ADD = 128;
    public static final int MIN_Y_VALUE = 128;
    public static final int MAX_Y_VALUE = 4096;
    public static final int SINGLE_X_ADD = 128;
    public static final int MIN_X_VALUE = 128;
    public static final int MAX_X_VALUE = 2048;

    /**
     * 画线画笔
     */
    private Paint linePaint;
    /**
     * 参照线画笔
     */
    private Paint tablePaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * view的实际高度
     */
    private int height;
    /**
     * view的实际宽度
     */
    private int width;
    /**
     * 页边距左
     */
    private float leftMargin;
    /**
     * 页边距上下
     */
    private float topMargin;


    /**
     * 参照物线的数量
     */
    private int lineCount;
    /**
     * 数据集合
     */
    private LinkedList<Integer> list;
    /**
     * 画笔线宽
     */
    private float lineWidth = 0;
    /**
     * view的最大Y值(不包含负值)
     */
    private int maxYValue;
    /**
     * 画笔颜色
     */
    private int lineColor;
    /**
     * view的最大X值(不包含负值)
     */
    private int maxXValue;
    /**
     * 当前密度
     */
    private float density;

    private int mark = 0;


    public DrawLineView(Context context) {
        this(context, null);
    }

    public DrawLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        list = new LinkedList<>();
        // Density converts dp to pixels: the default line width is 1dp, the margins 25dp and 15dp,
        // and the text 12dp.
        density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawLineView);
        lineWidth = typedArray.getDimension(R.styleable.DrawLineView_lineWidth, 1.0f * density);
        lineColor = typedArray.getColor(R.styleable.DrawLineView_linColor, DEFAULT_LINE_COLOR);
        maxYValue = typedArray.getInteger(R.styleable.DrawLineView_maxYValue, DEFAULT_MAX_Y_VALUE);
        maxXValue = typedArray.getInteger(R.styleable.DrawLineView_maxXValue, DEFAULT_MAX_X_VALUE);
        typedArray.recycle();

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        // Eight vertical grid columns; drawTable uses twice as many horizontal rows.
        lineCount = 8;
        leftMargin = 25 * density;
        // topMargin also serves as the right margin and the bottom margin of the plotting area.
        topMargin = 15 * density;

        tablePaint = new Paint();
        tablePaint.setColor(Color.GRAY);
        tablePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setColor(Color.LTGRAY);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(12 * density);
    }

    public void setData(LinkedList<Integer> list) {
        // A null list becomes empty so drawLine never sees null; a non-null list is stored as
        // given, so the caller's later changes appear at the next redraw.
        this.list = list == null ? new LinkedList<Integer>() : list;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // width and height stay 0 until the first size change, and both draw methods compute their
        // spacing from them.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTable(canvas);
        drawLine(canvas);
    }


    private void drawTable(Canvas canvas) {
        //计算画参照物y坐标的间隔
        float onceHeight = (height - topMargin * 2) / (lineCount * 2) - 0.5f * density;
        //计算画参照物x坐标的间隔
        float onceWidth = (width - leftMargin - topMargin) / lineCount;

        // Rows split the plot height into 16 parts, less 0.5dp each. Labels are (16 − i) ×
        // (maxYValue / 16) − maxYValue / 2 in integer arithmetic: for 1024 they run 512, 448, …
        // −512; for 1000 the step is 62, so the top label is 992 − 500 = 492. Each label sits at x
        // 0 with its baseline 4dp below its line.
        for (int i = 0; i <= lineCount * 2; i++) {
            //画y轴参照物
            canvas.drawLine(
                    leftMargin,
                    i * onceHeight + topMargin,
                    width - topMargin,
                    i * onceHeight + topMargin,
                    tablePaint);
            //值
            canvas.drawText(String.valueOf((lineCount * 2 - i) *
                            (maxYValue / (lineCount * 2)) - maxYValue / 2),
                    0,
                    topMargin + i * onceHeight + 4 * density,
                    textPaint);
        }

        // lineCount + 1 vertical lines run from 8.5dp above the bottom margin up to topMargin;
        // labels are maxXValue / 8 × i, e.g. 0, 64, … 512 for 512, drawn 4dp left of each line and
        // halfway into the bottom margin.
        for (int i = 0; i <= lineCount; i++) {
            //画x轴参照物
            canvas.drawLine(
                    i * onceWidth + leftMargin,
                    height - topMargin - 8.5f * density,
                    i * onceWidth + leftMargin,
                    topMargin,
                    tablePaint);

            String text = String.valueOf(maxXValue / lineCount * i);
            int textLeftMargin = getTextLeftMargin(text);
            canvas.drawText(
                    String.valueOf((maxXValue / lineCount * i)),
                    leftMargin + i * onceWidth - 4 * density,
                    height - topMargin / 2,
                    textPaint);
        }
    }

    private void drawLine(Canvas canvas) {
        //X轴行间距
        float oneX = (width - leftMargin - topMargin) / maxXValue;
        //Y轴行间距
        float oneY = (height - topMargin * 2) / maxYValue;

        // With oneX = plot width / maxXValue, index maxXValue lands on the right grid edge; value
        // v maps to y = height/2 − v × oneY, so positive values rise. At height 400px and density
        // 2, topMargin is 30 and oneY = 340/1024, so 512 maps to 200 − 170 = 30, the top margin.
        // One segment joins each adjacent pair, so fewer than two values draw nothing.
        for (int i = list.size() - 1; i > 0; i--){
            canvas.drawLine(
                    i * oneX + leftMargin,
                    -list.get(i) * oneY + height / 2,
                    (i - 1) * oneX + leftMargin,
                    -list.get(i - 1) * oneY + height / 2
                    ,
                    linePaint);
        }
    }

    public void setMaxYValue(int value) {
        maxYValue = value;
        invalidate();
    }

    public void setMaxXValue(int value) {
        maxXValue = value;
        invalidate();
    }

    /**
     * 设置画笔线宽
     *
     * @param lineWidth dp转px的线宽
     */
    public void setLineWidth(float lineWidth) {
        // The argument is in dp: 2 at density 3 becomes a 6px stroke.
        this.lineWidth = lineWidth * density;
        linePaint.setStrokeWidth(this.lineWidth);
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        // No invalidate here, so the new color shows at the next redraw.
        linePaint.setColor(lineColor);
    }

    public int getMaxYValue() {
        return maxYValue;
    }

    public int getMaxXValue() {
        return maxXValue;
    }

    /**
     * Returns 4 per character for strings of one to four characters, and 8 for any other length,
     * including empty.
     */
    private int getTextLeftMargin(String chartLine) {
        int length = chartLine.length();
        int temp = 2;
        switch (length) {
            case 1:
                temp = 1;
                break;
            case 2:
                temp = 2;
                break;
            case 3:
                temp = 3;
                break;
            case 4:
                temp = 4;
                break;
        }
        return temp * 4;
    }
}
