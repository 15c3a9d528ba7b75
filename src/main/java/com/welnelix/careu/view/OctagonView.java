/*
 * Draws an eight-axis radar chart on a circular grid and animates the data polygon from its
 * previous values to new ones. The constructor loads the axis labels, paints, fade alphas and axis
 * angles, and onSizeChanged fixes the chart radius, the value-to-pixel scale and the spoke end
 * points. startAnimation stores clamped targets and per-axis step sizes, then runs a two-second
 * ValueAnimator whose fraction drives drawData, which fills tempData with a leading polygon and
 * trailing copies. onDraw paints the grid, then the starting polygon while isLastData holds, then
 * each trailing row with a fading alpha. lastData carries values from one animation to the next,
 * and isAnimation blocks a new run until the current one reaches fraction 1.
 */
package com.welnelix.careu.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;

public class OctagonView extends View {
    private final static String TAG = OctagonView.class.getSimpleName();

    private final float LINE_WIDTH = 1.5f;
    private float lineWidth;
    private Paint paint, backgroundPaint, textPaint;
    /**
     * A total of eight points
     */
    private final int POINT_NUM = 8;
    private int w, h;
    private float circles;

    private int maxPosition;

    /**
     * Axis labels, one per point, filled by initArray with two spaces appended to each.
     */
    public String[] texts;

    //有多少条线
    private final int LINES = 7;
    /**
     * Largest plotted value; onSizeChanged sets scale so that this value reaches the full radius.
     */
    private final int MAX_VALUE = 6;
    private float radius;

    //半径放大比例， 外框半径留白长度
    private final float MARGIN = 70f;
    private float scale;
    /**
     * Per-axis gap between successive trailing polygons, set in startAnimation to the change on
     * that axis divided by 14.
     */
    private float tempInterval[];
    private float lastData[];
    private float data[];
    private int alphas[];

    private float angles[];
    private float angleInterval;

    private float density;
    private float textSize;
    float textX, textY;
    private float xs[], ys[];
    /**
     * -1 marks a freshly started animation; otherwise it counts the trailing rows of tempData that
     * onDraw paints, and it also picks the alpha of the starting polygon.
     */
    private int currentLines; //-1,0,1...
    /**
     * One row of eight values per polygon drawn during the animation; row 0 leads and each later
     * row lags one step behind.
     */
    private float tempData[][];
    private boolean isAnimation;
    /**
     * When false, onDraw stops painting the starting polygon; drawData clears it once six trailing
     * rows exist.
     */
    private boolean isLastData;

    public final int DEFAULT_BACKGROUND_COLOR = Color.rgb(1, 157, 215);
    public final int DEFAULT_TEXT_COLOR = Color.WHITE;
    public final int DEFAULT_LINE_COLOR = Color.rgb(0xf4, 0xc3, 0x3a);
    public final float DEFAULT_BACKGROUND_LINE_WITH = 0.5f;
    public final int DEFAULT_TEXT_SIZE = 14;

    Rect rect = new Rect();

    public OctagonView(Context context) {
        this(context, null);
    }

    public OctagonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OctagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initArray(context);

        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RaderView);
        int backgroundColor = a.getColor(R.styleable.RaderView_rbv_background_color, DEFAULT_BACKGROUND_COLOR);
        int textColor = a.getColor(R.styleable.RaderView_rbv_text_color, DEFAULT_TEXT_COLOR);
        float backgroundLineWidth = a.getDimension(R.styleable.RaderView_rbv_background_line_width, density * DEFAULT_BACKGROUND_LINE_WITH);
        textSize = a.getDimension(R.styleable.RaderView_rbv_text_size, density * DEFAULT_TEXT_SIZE);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineWidth = (LINE_WIDTH * density);
        paint.setColor(DEFAULT_LINE_COLOR);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        backgroundPaint.setStrokeWidth(backgroundLineWidth);
        textPaint.setTextSize(textSize);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        lastData = new float[POINT_NUM];
        alphas = new int[LINES];
        data = new float[POINT_NUM];
        tempInterval = new float[POINT_NUM];
        for (int i = 0; i < POINT_NUM; i++) {
            // The first starting polygon sits at value 3 on every axis, from integer division of 6
            // by 2.
            lastData[i] = MAX_VALUE / 2;
            data[i] = 0;
        }
        // 255 / 7 = 36, so the alphas run 255, 219, 183, 147, 111, 75, 39 and later rows fade out.
        int alphaInterval = 255 / alphas.length;
        for (int i = 0; i < alphas.length; i++) {
            alphas[i] = 255 - i * alphaInterval;
        }
        angles = new float[POINT_NUM];
        tempData = new float[LINES][POINT_NUM];
        for (int i = 0; i < angles.length; i++) {
            // Axis i lies at i * 45 degrees, measured counter-clockwise from the positive x axis
            // once drawOctagon flips y.
            angles[i] = (float) (i * Math.PI / 4);
        }
        isAnimation = false;
        isLastData = true;
        currentLines = 0;
        circles = MAX_VALUE - 1;
        // texts must already be filled by initArray, since its length sizes the spoke arrays.
        xs = new float[texts.length];
        ys = new float[texts.length];
        a.recycle();
    }

    private void initArray(Context context) {
        texts = new String[POINT_NUM];
        texts[0] = context.getResources().getString(R.string.delta);
        texts[1] = context.getResources().getString(R.string.high_gamma);
        texts[2] = context.getResources().getString(R.string.low_gamma);
        texts[3] = context.getResources().getString(R.string.high_belta);
        texts[4] = context.getResources().getString(R.string.low_belta);
        texts[5] = context.getResources().getString(R.string.high_alpha);
        texts[6] = context.getResources().getString(R.string.low_alpha);
        texts[7] = context.getResources().getString(R.string.theta);
        for (int i = 0; i < texts.length; i++) {
            texts[i] += "  ";
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // MARGIN dp is left around the chart for the labels; with a 400 px side at density 2 the
        // radius is (400 - 140) / 2 = 130 px and scale is 130 / 6, about 21.7 px per unit.
        radius = (Math.min(w, h) - density * MARGIN) / 2.0f;
        scale = radius / MAX_VALUE;

        angleInterval = (float) (2 * Math.PI / xs.length);
        for (int i = 0; i < xs.length; i++) {
            // Spoke ends use the same 45-degree steps as angles, at the full radius, in y-up
            // coordinates.
            xs[i] = (float) (radius * Math.cos(angleInterval * i));
            ys[i] = (float) (radius * Math.sin(angleInterval * i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        // The starting polygon takes the alpha slot just past the last trailing row.
        if (isLastData) {
            drawOctagon(currentLines, canvas, lastData);
        }
        for (int i = 0; i < currentLines; i++) {
            drawOctagon(i, canvas, tempData[i]);
        }
    }

    /**
     * Draws a closed polygon. y is subtracted from h/2 here, so angles run counter-clockwise on screen.
     */
    private void drawOctagon(int position, Canvas canvas, float[] data) {
        // position also selects the fade, so row 0 draws at full alpha.
        paint.setAlpha(alphas[position]);
        for (int i = 0; i < data.length - 1; i++) {
            canvas.drawLine(w / 2 + data[i] * scale * (float) Math.cos(angles[i]), h / 2 - data[i] * scale * (float) Math.sin(angles[i]),
                    w / 2 + data[i + 1] * scale * (float) Math.cos(angles[i + 1]), h / 2 - data[i + 1] * scale * (float) Math.sin(angles[i + 1]), paint);
        }
        canvas.drawLine(w / 2 + data[0] * scale * (float) Math.cos(angles[0]), h / 2 - data[0] * scale * (float) Math.sin(angles[0]),
                w / 2 + data[data.length - 1] * scale * (float) Math.cos(angles[data.length - 1]), h / 2 - data[data.length - 1] * scale * (float) Math.sin(angles[data.length - 1]), paint);
    }

    /**
     * Recomputes tempData for one animation frame from a fraction in 0..1, then requests a redraw.
     */
    private void drawData(float fraction) {
        //绘制初始线
        if (-1 == currentLines) {
            currentLines = 0;
            //current line
            for (int i = 0; i < tempData[currentLines].length; i++) {
                // On the first frame the leading row moves from lastData toward data plus six
                // steps of the axis with the largest change.
                tempData[0][i] = lastData[i] + (data[i] + MAX_VALUE * tempInterval[maxPosition] - lastData[i]) * fraction;
            }
        } else {
            for (int i = 0; i < tempData[currentLines].length; i++) {
                // Later frames send the leading row toward data plus five of each axis's own
                // steps; from 3 to 6 the step is about 0.214 and the target about 7.07, which the
                // snapping below cuts back to 6.
                tempData[0][i] = lastData[i] + (data[i] + (MAX_VALUE - 1) * tempInterval[i] - lastData[i]) * fraction;
            }

            for (int j = 1; j <= currentLines; j++) {
                for (int i = 0; i < POINT_NUM; i++) {
                    // Each following row trails the one before it by one step on every axis.
                    tempData[j][i] = tempData[j - 1][i] - tempInterval[i];
                }
            }
            //绘制新线
            if (Math.abs(tempData[currentLines][maxPosition] - lastData[maxPosition]) > Math.abs(tempInterval[maxPosition]) && currentLines < MAX_VALUE) {
                currentLines++;
                for (int i = 0; i < tempData[1].length; i++) {
                    tempData[1][i] = tempData[0][i] - tempInterval[i];
                }
            }

            if (currentLines >= MAX_VALUE) {
                isLastData = false;
            }
        }

        for (int i = 0; i <= currentLines - 1; i++) {
            //interval is > 0
            if ((data[maxPosition] - lastData[maxPosition]) > 0) {
                if (tempData[i][maxPosition] > data[maxPosition]) {
                    for (int j = 0; j < tempData[i].length; j++) {
                        tempData[i][j] = data[j];
                    }
                }
            } else {
                if (tempData[i][maxPosition] < data[maxPosition]) {
                    for (int j = 0; j < tempData[i].length; j++) {
                        tempData[i][j] = data[j];
                    }
                }
            }
        }

        // Only the final frame has fraction exactly 1; it saves the targets as the new starting
        // values and allows the next startAnimation.
        if (1 == fraction) {
            for (int i = 0; i < data.length; i++) {
                lastData[i] = data[i];
            }
            isAnimation = false;
        }

        invalidate();
    }

    private void drawBackground(Canvas canvas) {
        // circles is 5, so the rings sit at fifths of the radius.
        for (int i = 0; i < circles; i++) {
            canvas.drawCircle(w / 2, h / 2, radius / circles * (i + 1), backgroundPaint);
        }

        for (int i = 0; i < texts.length; i++) {
            canvas.drawLine(w / 2, h / 2, w / 2 + xs[i], h / 2 - ys[i], backgroundPaint);

            textPaint.getTextBounds(texts[i], 0, texts[i].length(), rect);
            // Shifts each label sideways by a fraction of its own width that depends on its x
            // position: with w 400 and radius 130, a label on the right moves 0.27 of its width
            // right, one on the left 0.73 left, and one on the vertical axis 0.23 left.
            textX = ((w / 2 + xs[i]) / (2 * radius) - 1) * textPaint.measureText(texts[i]);
            // Labels in the lower half drop a full text size below the spoke end and the others
            // rise by a third of it; labels on the horizontal axis, where ys is near zero, drop
            // half a text size instead.
            textY = ys[i] > -0.9999 ? (-textSize / 3) : textSize;
            textY = (Math.abs(ys[i]) > 0.0001) ? textY : (textSize / 2);
            canvas.drawText(texts[i], w / 2 + xs[i] + textX, h / 2 - ys[i] + textY, textPaint);
        }
    }

    /**
     * Calls made while an animation runs are ignored. Values above MAX_VALUE are cut down in the
     * caller's own array, and negatives pass through. The array may hold at most POINT_NUM values;
     * axes it does not cover keep their earlier targets and steps.
     */
    public void startAnimation(float data[]) {
        if (!isAnimation) {
            currentLines = -1;
            isLastData = true;
            isAnimation = true;
            for (int i = 0; i < data.length; i++) {
                if (data[i] > MAX_VALUE) {
                    data[i] = MAX_VALUE;
                }
                this.data[i] = data[i];
                // Divides the change by 2 * (6 + 1) = 14; moving from 3 to 6 gives a step of about
                // 0.214.
                tempInterval[i] = (data[i] - lastData[i]) / (2f * (MAX_VALUE + 1));
            }

            maxPosition = getMaxPosition(data, lastData);

            ValueAnimator va = ValueAnimator.ofObject(new MyTypeEvaluator()
                    , lastData[maxPosition], data[maxPosition] + tempInterval[maxPosition] * MAX_VALUE);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    drawData(fraction);
                }
            });
            va.setDuration(2000);
            va.start();
        }
    }

    /**
     * Returns the index with the largest absolute change; ties keep the earlier index, so changes
     * of 1, 3, 3 give 1, and no change at all gives 0.
     */
    private int getMaxPosition(float now[], float last[]) {
        int position = 0;
        float tempInterval = Math.abs(now[0] - last[0]);
        for (int i = 1; i < now.length; i++) {
            float temp = Math.abs(now[i] - last[i]);
            if (tempInterval < temp) {
                position = i;
                tempInterval = temp;
            }
        }
        return position;
    }

    private class MyTypeEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return null;
        }
    }

    private String intArray2String(int array[]) {
        String result = "";
        for (int i = 0; i < array.length - 1; i++) {
            result += array[i] + ", " + " ";
        }
        result += array[array.length - 1];
        return result;
    }

    private String intArray2String(float array[]) {
        String result = "";
        for (int i = 0; i < array.length - 1; i++) {
            result += array[i] + ", " + " ";
        }
        result += array[array.length - 1];
        return result;
    }
}
