/*
 * Radar chart view that draws concentric circles, one spoke and label per entry of texts, and a
 * closed polygon of data values. init reads styled attributes into three paints; onSizeChanged
 * then fixes the radius and spoke end points that both draw methods read, so drawing depends on a
 * size having been set. addData copies new values and requests a redraw.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;

public class RaderView extends View {

    private static final String TAG = RaderView.class.getSimpleName();
    //文字大小
    private float textSize;


    /**
     * Pixels per dp, used to scale the dp defaults and the margin.
     */
    private float density;

    //直线头尾坐标
    private float[] xs;
    private float[] ys;
    //圈 颜色透明度间隔
    private int alphaInterval;
    //组件宽度
    private float width;
    //组件高度
    private float height;
    //圈数
    private int circles;
    //直线数
    private int angles;
    //半径
    private float radius;
    //数据数量
    private final int DATA_LENGTH = 6;
    //边距
    private final float MARGIN = 50;
    //文本
    public final String[] texts = {"δ", "高γ", "低γ", "高β", "低β", "高α", "低α", "Θ"};

    //数据连线
    private Paint linePaint;
    //背景圆圈和直线
    private Paint backgroundPaint;
    //文字
    private Paint textPaint;

    //夹角
    private float angleInterval;
    //数值
    private float[] data;
    //数值最大值
    private int max;
    //数值个数
    private final int LINES = 8;
    /**
     * The value that reaches the outer circle: 7 lands on the rim, 3.5 halfway out, and larger
     * values are drawn beyond the rim.
     */
    private final float MAX_VALUE = 7;


    //雷达图颜色
    public final int DEFAULT_BACKGROUND_COLOR = Color.rgb(0x01, 0x9d, 0xd7);
    public final int DEFAULT_LINE_COLOR = Color.rgb(0xf4, 0xc3, 0x3a);
    public final int DEFAULT_TEXT_COLOR = Color.WHITE;
    //背景线宽
    public final float DEFAULT_BACKGROUND_LINE_WITH = 0.5f;
    //连线线宽
    public final float DEFAULT_LINE_WIDTH = 1f;
    //默认有多少个圈
    public final int DEFAULT_CIRCLES = 5;
    public final int DEFAULT_ANGLES = 8;
    //设置默认文字大小
    public final int DEFAULT_TEXT_SIZE = 14;


    public RaderView(Context context) {
        this(context, null);
    }

    public RaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        data = new float[LINES];
        density = context.getResources().getDisplayMetrics().density;

        xs = new float[texts.length];
        ys = new float[texts.length];

        // With eight labels this is 255 / 8 = 31 by integer division.
        alphaInterval = 255 / texts.length;

        // The numeric indices below are positions in the RaderView styleable array, so they depend
        // on the attribute order in that declaration; note that 5 is read as the circle count and
        // 6 as the angle count.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RaderView);

        int backgroundColor = a.getColor(0,DEFAULT_BACKGROUND_COLOR);
        int lineColor = a.getColor(1,DEFAULT_LINE_COLOR);
        int textColor = a.getColor(2,DEFAULT_TEXT_COLOR);
        float backgroundLineWidth = a.getDimension(3,density*DEFAULT_BACKGROUND_LINE_WITH);
        float lineWidth = a.getDimension(4,density * DEFAULT_LINE_WIDTH);
        textSize = a.getDimension(7,density*DEFAULT_TEXT_SIZE);
        angles = a.getInteger(6,DEFAULT_ANGLES);
        circles = a.getInteger(5,DEFAULT_CIRCLES);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        linePaint.setColor(lineColor);
        textPaint.setColor(textColor);
        backgroundPaint.setStrokeWidth(backgroundLineWidth);
        linePaint.setStrokeWidth(lineWidth);
        textPaint.setTextSize(textSize);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
        // Released only after every value has been read, since a recycled TypedArray must not be
        // used again.
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        // Example: a 400 x 300 px view at density 2 gives (300 - 100) / 2 = 100 px.
        radius = (Math.min(width, height) - MARGIN * density) / 2;
        // With eight spokes the step is 2π/8, or 45°; spoke 0 points right and spoke 2 points
        // straight up, because of the y flip.
        angleInterval = (float) (Math.PI * 2 / xs.length);
        for (int i = 0; i < xs.length; i++) {
            xs[i] = (float) (radius * Math.cos(angleInterval * i));
            ys[i] = (float) (radius * Math.sin(angleInterval * i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawLines(canvas);
    }

    /**
     * 画圈和直线、文字
     */
    Rect rect = new Rect();
    float textX,textY;
    private void drawBackground(Canvas canvas) {
        for (int i = 0; i < circles; i++) {
            // Rings are evenly spaced: with 5 circles and radius 100 they are 20, 40, 60, 80 and
            // 100 px.
            canvas.drawCircle(width / 2, height / 2, (radius / circles) * (i + 1), backgroundPaint);
        }
        for (int i = 0; i < texts.length; i++) {
            canvas.drawLine(width / 2, height / 2, xs[i] + width / 2, height / 2 - ys[i], backgroundPaint);
            textPaint.getTextBounds(texts[i], 0, texts[i].length(), rect);
            // Horizontal label shift scaled by label length and text size; e.g. width 400, radius
            // 100, textSize 28 and a one-character label gives (300/200 - 1) * 28 = +14 on the
            // right spoke and (100/200 - 1) * 28 = -14 on the left.
            textX = (((xs[i]+ width / 2)/(radius*2)-1) * texts[i].length()*textSize);
            // Spokes pointing down put the baseline one text height below the tip; others lift it
            // by a third of the text size.
            textY = (ys[i] > -0.9999 ? -textSize/3 : textSize);
            // Near-horizontal spokes get half the text size so the label sits level with the tip;
            // the tolerance is needed because sin(π) in floating point is tiny but not exactly
            // zero.
            textY = (Math.abs(ys[i]) > 0.0001 ? textY : textSize/2);
            canvas.drawText(texts[i], xs[i] + width / 2 +textX, height / 2 - ys[i] +textY, textPaint);
        }
    }


    /**
     * 根据数值，画连线
     */
    private float temp1 = 0, temp2 = 0;

    private void drawLines(Canvas canvas) {
        // Point i lies on spoke i at distance data[i] / MAX_VALUE * radius, and each pass joins it
        // to point i + 1.
        for (int i = 0; i < data.length - 1; i++) {
            temp1 = data[i] / MAX_VALUE * radius;
            temp2 = data[i + 1] / MAX_VALUE * radius;
            canvas.drawLine(width / 2 + (float) (temp1 * Math.cos(angleInterval * i)),
                    height / 2 - (float) (temp1 * Math.sin(angleInterval * i)),
                    width / 2 + (float) (temp2 * Math.cos(angleInterval * (i + 1))),
                    height / 2 - (float) (temp2 * Math.sin(angleInterval * (i + 1))), linePaint);
        }
        // Closes the polygon by joining the first point to the last one.
        temp1 = data[0] / MAX_VALUE * radius;
        temp2 = data[data.length - 1] / MAX_VALUE * radius;
        canvas.drawLine(width / 2 + (float) (temp1 * Math.cos(angleInterval * 0)),
                height / 2 - (float) (temp1 * Math.sin(angleInterval * 0)),
                width / 2 + (float) (temp2 * Math.cos(angleInterval * (data.length - 1))),
                height / 2 - (float) (temp2 * Math.sin(angleInterval * (data.length - 1))), linePaint);
    }



    /**
     * Input longer than the internal eight entries throws ArrayIndexOutOfBoundsException; shorter
     * input leaves the remaining entries at their previous values.
     */
    public void addData(float[] data) {
        for (int i = 0; i < data.length; i++) {
            this.data[i] = data[i];
        }
        invalidate();
    }
}
