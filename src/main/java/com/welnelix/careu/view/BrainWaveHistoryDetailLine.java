/*
 * Draws a line chart of four data series on a framed grid, scaled so a value of 0 sits on the
 * bottom axis and 100 on the top grid line. setData reduces each raw short array to eleven points,
 * builds a full polyline and a PathMeasure for each series, then starts a two-second animation.
 * While isAnimationing is true, onDraw paints four growing paths that the animator listener
 * extends on each frame. Once the animated fraction reaches 1, onDraw instead paints the finished
 * lines straight from the data arrays and honours the per-series show flags. All coordinates come
 * from the sizes cached in onSizeChanged, so setData needs layout to have run first.
 */
package com.welnelix.careu.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

public class BrainWaveHistoryDetailLine extends View {
    public static final int APPRECIATION_COLOR = Color.parseColor("#ff2645");
    public static final int ATTENTION_COLOR = Color.rgb(1, 183, 255);
    public static final int RELAX_COLOR = Color.rgb(2, 234, 210);
    public static final int ENERGY_COLOR = Color.rgb(255, 97, 0);
    public static final int OUT_LINE_COLOR = Color.rgb(8, 221, 234);
    public static final int IN_LINE_COLOR = Color.parseColor("#0479A1");
    static final String TAG = BrainWaveHistoryDetailLine.class.getSimpleName();
    /**
     * LINE_WIDTH, TEXT_SIZE and MARGIN are in dp; init multiplies each by the display density to
     * get pixels.
     */
    public static final float LINE_WIDTH = 2;
    public static final int TEXT_SIZE = 13;
    /**
     * MAX_HEIGHT is the data value drawn at the top of the plot area; the reducer clamps averaged
     * values to 0..100 to match.
     */
    public static final int MAX_HEIGHT = 100;
    public static final int MARGIN = 30;
    /**
     * LINES is the number of points per series, which gives the ten segments drawn and the ten
     * gaps used in onSizeChanged.
     */
    public static final int LINES = 11;
    /**
     * HORIZONTAL_LINES is the number of inner grid lines; the plot height is split into that many
     * equal bands.
     */
    public static final int HORIZONTAL_LINES = 4;
    /**
     * w and h are cached by onSizeChanged and stay zero until the first layout.
     */
    private int w;
    private int h;
    private Paint paint;
    private Paint textPaint;
    private float density;
    private float margin;
    /**
     * horizontalInterval is the x gap between neighbouring points, and verticalInterval is the
     * pixels per data unit.
     */
    private float horizontalInterval;
    private float verticalInterval;
    /**
     * For each series, Path1 holds the complete polyline built by setData and is only measured,
     * never drawn. Path2 is the partial line the animator grows and drawLine paints. PointPosition
     * is the index of the next data vertex Path2 has yet to pass, and Data holds the eleven
     * reduced values.
     */
    private Path appreciationPath1;
    private Path appreciationPath2;
    private PathMeasure appreciationPathMeasure;
    private short appreciationPointPosition;
    private float[] appreciationData;
    private Path attentionPath1;
    private Path attentionPath2;
    private PathMeasure attentionPathMeasure;
    private short attentionPointPosition;
    private float[] attentionData;
    private Path relaxPath1;
    private Path relaxPath2;
    private PathMeasure relaxPathMeasure;
    private short relaxPointPosition;
    private float[] relaxData;
    private Path energyPath1;
    private Path energyPath2;
    private PathMeasure energyPathMeasure;
    private short energyPointPosition;
    private float[] energyData;
    /**
     * 当前动画节点
     */
    private float[] currentPosition;

    /**
     * Vertical gap between the grid lines: a quarter of the plot height.
     */
    private float horizontalMargin;

    /**
     * The show flags default to true and are read only by drawNotAnimating.
     */
    private boolean isAppreciationShow = true;
    private boolean isAttentionShow = true;
    private boolean isEnergyShow = true;
    private boolean isRelaxShow = true;
    /**
     * 动画是否进行中
     */
    private boolean isAnimationing;
    /**
     * 当前的绘制动画
     */
    private ValueAnimator lineAnimator;

    /**
     * Both shorter constructors delegate here, so init runs once whichever constructor inflates
     * the view.
     */
    public BrainWaveHistoryDetailLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BrainWaveHistoryDetailLine(Context context) {
        this(context, null);
    }

    public BrainWaveHistoryDetailLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        currentPosition = new float[2];

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Stroke style with round caps and joins; STROKE matters because drawPath would otherwise
        // fill the area under each polyline.
        paint.setStrokeWidth(density * LINE_WIDTH);
        paint.setTextSize(density * TEXT_SIZE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Margin in pixels; the left edge of the plot is twice this, leaving room for the axis
        // labels.
        margin = density * MARGIN;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(density * TEXT_SIZE);


        // Path1 objects are reused and reset by setData, while the Path2 objects are replaced with
        // new instances on every animation start.
        appreciationPath1 = new Path();
        appreciationPath2 = new Path();
        attentionPath1 = new Path();
        attentionPath2 = new Path();
        relaxPath1 = new Path();
        relaxPath2 = new Path();
        energyPath1 = new Path();
        energyPath2 = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // The plot runs from x = 2*margin to w - margin, a width of w - 3*margin, split into ten
        // gaps for eleven points. For example, w = 1080 and margin = 90 give 810 / 10 = 81 px per
        // gap.
        horizontalInterval = (w - 3 * margin) / 10;
        // Chosen so value 100 lands at y = margin and 0 at y = h - margin. With h = 600 and margin
        // = 90 that is 420 / 100 = 4.2 px per unit.
        verticalInterval = (h - margin * 2) / MAX_HEIGHT;
        // In the same example, (600 - 180) / 4 = 105 px between grid lines.
        horizontalMargin = (h - margin * 2) / HORIZONTAL_LINES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first so the data lines paint over the grid.
        drawBackground(canvas);
        drawLine(canvas);
    }

    /**
     * 画背景
     */
    private void drawBackground(Canvas canvas) {
        // Outer axes: the bottom line at y = h - margin and the left line at x = 2*margin.
        paint.setColor(OUT_LINE_COLOR);
        canvas.drawLine(margin * 2, h - margin, w - margin, h - margin, paint);
        canvas.drawLine(margin * 2, margin, margin * 2, h - margin, paint);

        paint.setColor(IN_LINE_COLOR);
        // Lines at the top of the plot and at each quarter down; i stops at 3 because the bottom
        // edge is the axis already drawn.
        for (int i = 0; i < HORIZONTAL_LINES; i++) {
            canvas.drawLine(margin * 2, margin + i * horizontalMargin, w - margin, margin + i * horizontalMargin, paint);
        }

        paint.setColor(Color.WHITE);
        // Label baselines sit where values 50 and 100 are plotted: h / 2 equals margin plus half
        // the plot height.
        canvas.drawText("50", margin, h / 2, textPaint);
        canvas.drawText("100", margin, margin, textPaint);
    }

    /**
     * While animating, all four partial paths are painted whatever the show flags say; the flags
     * take effect only after the animation ends.
     */
    private void drawLine(Canvas canvas) {
        if (isAnimationing) {
            paint.setColor(APPRECIATION_COLOR);
            canvas.drawPath(appreciationPath2, paint);

            paint.setColor(ATTENTION_COLOR);
            canvas.drawPath(attentionPath2, paint);

            paint.setColor(RELAX_COLOR);
            canvas.drawPath(relaxPath2, paint);

            paint.setColor(ENERGY_COLOR);
            canvas.drawPath(energyPath2, paint);
        } else {
            drawNotAnimating(canvas);
        }
    }

    /**
     * Draws each series as ten separate segments computed from the current size fields, so these
     * lines follow later size changes. A series is skipped when hidden or when setData has not yet
     * run.
     */
    private void drawNotAnimating(Canvas canvas) {
        float leftMatgin = margin * 2;//左边距
        if (isAppreciationShow && appreciationData != null) {
            paint.setColor(APPRECIATION_COLOR);
            for (int i = 0; i < LINES - 1; i++) {
                // y = h - margin - value * verticalInterval; with the numbers above, value 50
                // gives 600 - 90 - 210 = 300, which is h / 2.
                canvas.drawLine(leftMatgin + i * horizontalInterval, h - margin - appreciationData[i] * verticalInterval,
                        leftMatgin + (i + 1) * horizontalInterval, h - margin - appreciationData[i + 1] * verticalInterval, paint);
            }
        }

        if (isAttentionShow && attentionData != null) {
            paint.setColor(ATTENTION_COLOR);
            for (int i = 0; i < LINES - 1; i++) {
                canvas.drawLine(leftMatgin + i * horizontalInterval, h - margin - attentionData[i] * verticalInterval,
                        leftMatgin + (i + 1) * horizontalInterval, h - margin - attentionData[i + 1] * verticalInterval, paint);
            }
        }

        if (isRelaxShow && relaxData != null) {
            paint.setColor(RELAX_COLOR);
            for (int i = 0; i < LINES - 1; i++) {
                canvas.drawLine(leftMatgin + i * horizontalInterval, h - margin - relaxData[i] * verticalInterval,
                        leftMatgin + (i + 1) * horizontalInterval, h - margin - relaxData[i + 1] * verticalInterval, paint);
            }
        }

        if (isEnergyShow && energyData != null) {
            paint.setColor(ENERGY_COLOR);
            for (int i = 0; i < LINES - 1; i++) {
                canvas.drawLine(leftMatgin + i * horizontalInterval, h - margin - energyData[i] * verticalInterval,
                        leftMatgin + (i + 1) * horizontalInterval, h - margin - energyData[i + 1] * verticalInterval, paint);
            }
        }
    }

    /**
     * Any array may be null or shorter than ten; the reducer then yields eleven zeros, so the
     * paths below always have points to index. Coordinates are fixed at the current size when this
     * runs.
     */
    public void setData(short[] appreciationData, short[] attentionData, short[] energyData, short[] relaxData) {
        this.appreciationData = getArvageData(appreciationData);
        this.attentionData = getArvageData(attentionData);
        this.energyData = getArvageData(energyData);
        this.relaxData = getArvageData(relaxData);

        float leftMatgin = margin * 2;//左边距

        // reset drops the polyline from the previous call before rebuilding.
        appreciationPath1.reset();
        appreciationPath1.moveTo(leftMatgin, h - margin - this.appreciationData[0] * verticalInterval);
        for (int i = 1; i < this.appreciationData.length; i++) {
            appreciationPath1.lineTo(leftMatgin + i * horizontalInterval, h - margin - this.appreciationData[i] * verticalInterval);
        }

        attentionPath1.reset();
        attentionPath1.moveTo(leftMatgin, h - margin - this.attentionData[0] * verticalInterval);
        for (int i = 1; i < this.attentionData.length; i++) {
            attentionPath1.lineTo(leftMatgin + i * horizontalInterval, h - margin - this.attentionData[i] * verticalInterval);
        }

        relaxPath1.reset();
        relaxPath1.moveTo(leftMatgin, h - margin - this.relaxData[0] * verticalInterval);
        for (int i = 1; i < this.relaxData.length; i++) {
            relaxPath1.lineTo(leftMatgin + i * horizontalInterval, h - margin - this.relaxData[i] * verticalInterval);
        }

        energyPath1.reset();
        energyPath1.moveTo(leftMatgin, h - margin - this.energyData[0] * verticalInterval);
        for (int i = 1; i < this.energyData.length; i++) {
            energyPath1.lineTo(leftMatgin + i * horizontalInterval, h - margin - this.energyData[i] * verticalInterval);
        }

        // Open (not force-closed) measures give each polyline's length, which the animator uses to
        // locate points along each line.
        appreciationPathMeasure = new PathMeasure(appreciationPath1, false);
        attentionPathMeasure = new PathMeasure(attentionPath1, false);
        relaxPathMeasure = new PathMeasure(relaxPath1, false);
        energyPathMeasure = new PathMeasure(energyPath1, false);

        // Each call restarts the animation and cancels any animation already running.
        startLineAnimation(this.appreciationData, this.attentionData, this.energyData, this.relaxData);
    }

    /**
     * Reduces a raw series to LINES points. Point 0 is the first raw sample, and points 1..10 are
     * averages of ten equal consecutive buckets, clamped to 0..100.
     */
    private float[] getArvageData(short[] out) {
        float[] in1 = new float[LINES - 1];
        float[] in = new float[LINES];
        int fre = 0;
        // Null input or fewer than ten samples leaves every point at zero.
        if (out != null && out.length >= (LINES - 1)) {
            // Bucket size and the count of samples used. For example, length 25 gives fre = 2 and
            // totalNumber = 20, so the buckets are out[0..1] through out[18..19] and the last five
            // samples are dropped.
            fre = out.length / (LINES - 1);
            int totalNumber = out.length - out.length % (LINES - 1);
            int position = 0;
            for (int i = 0; i < totalNumber; i += fre) {
                for (int j = 0; j < fre; j++) {
                    // Sums accumulate in the float array, so adding many shorts cannot overflow a
                    // short.
                    in1[position] += out[i + j];
                }
                in1[position] /= (float) fre;
                position++;
            }
            in[0] = out[0];
            for (int i = 0; i < in1.length; i++) {
                // Clamping keeps lines inside the plot; for example, an average of 112.5 becomes
                // 100 and -3 becomes 0.
                in[i + 1] = (in1[i] < 0 ? 0 : in1[i]);
                in[i + 1] = (in[i + 1] > 100 ? 100 : in[i + 1]);
            }
        }
        return in;
    }

    //------------------------------------------set-----------------------------------------------------

    public boolean isAppreciationShow() {
        return isAppreciationShow;
    }

    /**
     * Each show setter repaints at once, but a running animation draws every series until it
     * finishes.
     */
    public void setAppreciationShow(boolean appreciationShow) {
        isAppreciationShow = appreciationShow;
        invalidate();
    }

    public boolean isAttentionShow() {
        return isAttentionShow;
    }

    public void setAttentionShow(boolean attentionShow) {
        isAttentionShow = attentionShow;
        invalidate();
    }

    public boolean isEnergyShow() {
        return isEnergyShow;
    }

    public void setEnergyShow(boolean energyShow) {
        isEnergyShow = energyShow;
        invalidate();
    }

    public boolean isRelaxShow() {
        return isRelaxShow;
    }

    public void setRelaxShow(boolean relaxShow) {
        isRelaxShow = relaxShow;
        invalidate();
    }

    //---------------------------------------------动画-------------------------------------------------------------

    /**
     * 开始绘制图片动画，使用当前已设置的数据
     */
    public void startLineAnimation(final float[] appreciationData, final float[] attentionData, final float[] energyData, final float[] relaxData) {
        // Cancelling stops the old animator's updates, so two listeners never extend paths at the
        // same time.
        if (lineAnimator != null) {
            lineAnimator.cancel();
        }
        //重置
        appreciationPath2 = new Path();
        attentionPath2 = new Path();
        relaxPath2 = new Path();
        energyPath2 = new Path();

        // The index starts at 1 because vertex 0 is the moveTo start point set below.
        appreciationPointPosition = 1;
        attentionPointPosition = 1;
        relaxPointPosition = 1;
        energyPointPosition = 1;

        float leftMatgin = margin * 2;//左边距

        // Reads the data fields and the measures built by setData, so setData must run first or
        // the getLength calls below hit null measures.
        appreciationPath2.moveTo(leftMatgin, h - margin - this.appreciationData[0] * verticalInterval);
        attentionPath2.moveTo(leftMatgin, h - margin - this.attentionData[0] * verticalInterval);
        relaxPath2.moveTo(leftMatgin, h - margin - this.relaxData[0] * verticalInterval);
        energyPath2.moveTo(leftMatgin, h - margin - this.energyData[0] * verticalInterval);

        // The longest of the four path lengths is passed as the end value, but the evaluator below
        // ignores it.
        float maxValue = getMaxValues(appreciationPathMeasure.getLength(),
                attentionPathMeasure.getLength(),
                relaxPathMeasure.getLength(),
                energyPathMeasure.getLength());

        // MyTypeEvaluator returns the raw fraction, so the animated value runs from 0 to 1
        // whatever the start and end objects are.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MyTypeEvaluator(),
                0,
                maxValue);
        lineAnimator = valueAnimator;
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // value is the animation fraction, which is also the share of each path to reveal.
                float value = (Float) animation.getAnimatedValue();
                // Below 1 the paths grow. At 1 the flag is cleared, and the repaint below switches
                // onDraw to the static lines.
                if (1.0f > value) {
                    // Each series is sampled at the same fraction of its own length, so all four
                    // finish together; value 0.5 on a 600 px path gives the point 300 px along.
                    // currentPosition is shared scratch space, overwritten by each series before
                    // use.
                    appreciationPathMeasure.getPosTan(appreciationPathMeasure.getLength() * value, currentPosition, null);
                    // Once the sampled point has passed the x of the next data vertex, that vertex
                    // is appended first. This makes the growing line bend exactly at the data
                    // point instead of cutting the corner between two frame samples. Then the
                    // index moves on.
                    if (currentPosition[0] > 2 * margin + appreciationPointPosition * horizontalInterval) {
                        appreciationPath2.lineTo(2 * margin + appreciationPointPosition * horizontalInterval, h - margin - BrainWaveHistoryDetailLine.this.appreciationData[appreciationPointPosition] * verticalInterval);
                        appreciationPointPosition++;
                    }
                    appreciationPath2.lineTo(currentPosition[0], currentPosition[1]);

                    // Same sampling and vertex step for the attention, relax and energy lines,
                    // each with its own measure and index.
                    attentionPathMeasure.getPosTan(attentionPathMeasure.getLength() * value, currentPosition, null);
                    if (currentPosition[0] > 2 * margin + attentionPointPosition * horizontalInterval) {
                        attentionPath2.lineTo(2 * margin + attentionPointPosition * horizontalInterval, h - margin - BrainWaveHistoryDetailLine.this.attentionData[attentionPointPosition] * verticalInterval);
                        attentionPointPosition++;
                    }
                    attentionPath2.lineTo(currentPosition[0], currentPosition[1]);

                    relaxPathMeasure.getPosTan(relaxPathMeasure.getLength() * value, currentPosition, null);
                    if (currentPosition[0] > 2 * margin + relaxPointPosition * horizontalInterval) {
                        relaxPath2.lineTo(2 * margin + relaxPointPosition * horizontalInterval, h - margin - BrainWaveHistoryDetailLine.this.relaxData[relaxPointPosition] * verticalInterval);
                        relaxPointPosition++;
                    }
                    relaxPath2.lineTo(currentPosition[0], currentPosition[1]);

                    energyPathMeasure.getPosTan(energyPathMeasure.getLength() * value, currentPosition, null);
                    if (currentPosition[0] > 2 * margin + energyPointPosition * horizontalInterval) {
                        energyPath2.lineTo(2 * margin + energyPointPosition * horizontalInterval, h - margin - BrainWaveHistoryDetailLine.this.energyData[energyPointPosition] * verticalInterval);
                        energyPointPosition++;
                    }
                    energyPath2.lineTo(currentPosition[0], currentPosition[1]);
                } else {
                    isAnimationing = false;
                }
                // postInvalidate requests a repaint on every frame, including the final frame that
                // shows the static lines.
                postInvalidate();
            }
        });
        // Set before start so the first repaint already uses the animated paths.
        isAnimationing = true;
        valueAnimator.start();
    }

    /**
     * Largest of the four values, found by chaining Math.max pairwise.
     */
    private float getMaxValues(float value1, float value2, float value3, float value4) {
        float result1, result2;
        result1 = Math.max(value1, value2);
        result2 = Math.max(result1, value3);
        return Math.max(result2, value4);
    }

    /**
     * Evaluator that ignores the start and end values and returns the fraction boxed as a Float,
     * which the listener unboxes.
     */
    private class MyTypeEvaluator implements TypeEvaluator {

        @Override
        public Float evaluate(float fraction, Object startValue, Object endValue) {
            return fraction;
        }
    }
}
