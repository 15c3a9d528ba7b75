/*
 * Draws a circular progress ring made of three layers: a full circle in the circle colour, an arc
 * in the progress colour that starts at the top and sweeps clockwise, and a centre bitmap. init
 * reads the colours, stroke width and bitmap from styled attributes. onMeasure derives the circle
 * radius and the two drawing rectangles from the measured size, and onDraw draws with them.
 * setProgress turns a value in 0..maxProgress into a sweep angle in degrees, which is what the
 * progress field holds and what onDraw passes to drawArc.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welnelix.careu.R;

public class MusicProgressView extends View {
    private final static String TAG = MusicProgressView.class.getSimpleName();
    private Paint paintCircle, paintArc;
    private RectF circleRectF, bitmapRectF;
    private int circleColor;
    private int progressColor;
    private final static int DEFAULT_PROGRESS_COLOR = Color.RED;
    private final static int DEFAULT_CIRCLE_COLOR = Color.GRAY;
    private Bitmap centerBitmap;
    private int width;
    private int height;
    private float radius;
    /**
     * Holds the sweep angle in degrees (0 to 360) computed by setProgress, not the raw progress
     * value.
     */
    private long progress;
    /**
     * Default range of 10000; setProgress scales against whatever value is here at the moment it
     * is called.
     */
    private long maxProgress = 1000 * 10;
    private float strokeWidth;
    private final static int DEFAULT_STROKE_WIDTH = 5;

    public MusicProgressView(Context context) {
        this(context, null);
    }

    public MusicProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        circleRectF = new RectF();
        bitmapRectF = new RectF();

        paintArc = new Paint();
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setAntiAlias(true);
        paintCircle = new Paint();
        paintCircle.setColor(Color.BLUE);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRoundProgressBarAttributes);
        circleColor = a.getColor(R.styleable.MyRoundProgressBarAttributes_circleColor, DEFAULT_CIRCLE_COLOR);
        progressColor = a.getColor(R.styleable.MyRoundProgressBarAttributes_progressColor, DEFAULT_PROGRESS_COLOR);
        // Without the attribute the stroke is 5 dp, converted to pixels through the screen
        // density.
        strokeWidth = a.getDimension(R.styleable.MyRoundProgressBarAttributes_strokeWidth, context.getResources().getDisplayMetrics().density * DEFAULT_STROKE_WIDTH);
        int centerBitmapId = a.getResourceId(R.styleable.MyRoundProgressBarAttributes_centerBitmap, R.mipmap.play_music1);
        // The cast requires the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        centerBitmap = ((BitmapDrawable)context.getResources().getDrawable(centerBitmapId)).getBitmap();
        a.recycle();

        paintCircle.setColor(circleColor);
        paintArc.setColor(progressColor);
        paintArc.setStrokeWidth(strokeWidth);
        paintCircle.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Insetting by the stroke width keeps the ring inside the smaller dimension; for a 200 x
        // 100 view with a 5 px stroke the radius is 45.
        radius = Math.min(width, height) / 2.0f - strokeWidth;

        int temp = Math.min(width, height);
        // circleRectF is the square of side min(width, height), centred in the view and inset by
        // the stroke; in the 200 x 100 example it spans left 55, top 5, right 145, bottom 95, so
        // the arc shares the circle's centre and radius.
        circleRectF.top = (width > height ? 0 : (height - temp) / 2) + strokeWidth;
        circleRectF.left = (width > height ? (width - temp) / 2 : 0) + strokeWidth;
        circleRectF.right = width - strokeWidth - (width > height ? (width - temp) / 2 : 0);
        circleRectF.bottom = height - strokeWidth - (width > height ? 0 : (height - temp) / 2);

        // The bitmap fills the whole view minus the stroke width on each side, so it is stretched
        // when the view is not square.
        bitmapRectF.top = strokeWidth;
        bitmapRectF.left = strokeWidth;
        bitmapRectF.right = width - bitmapRectF.left;
        bitmapRectF.bottom = height - bitmapRectF.top;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paintCircle);
        // A start angle of 270 degrees is the top of the circle, and a positive sweep runs
        // clockwise.
        canvas.drawArc(circleRectF, 270, progress, false, paintArc);
        // Bitmap filtering smooths the scaled centre bitmap.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(centerBitmap, null, bitmapRectF, paintCircle);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setCenterBitmap(Bitmap centerBitmap) {
        this.centerBitmap = centerBitmap;
        invalidate();
    }

    public void setProgress(long progress) {
        // Clamps to 0..maxProgress before scaling; with maxProgress 10000, a value of 2500 gives
        // 0.25 * 360 = 90 degrees, and 12000 is cut to 10000 for a full 360.
        progress = progress >= 0 ? progress : 0;
        progress = progress > maxProgress ? maxProgress : progress;
        // If maxProgress is 0 the float division yields NaN, which the int cast turns into 0, so
        // the arc stays empty.
        this.progress = (int) (((float)progress / (float)maxProgress) * 360.0f);
        invalidate();
    }

    public void setMaxProgress(long progress) {
        // Negative values become 0; the current sweep is not rescaled, so a new maximum shows only
        // after the next setProgress call.
        maxProgress = progress >= 0 ? progress : 0;
        Log.e(TAG, "maxProgress =" + progress);
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Returns the degree value in the progress field, not the value passed to setProgress.
     */
    private long getProgress() {
        return progress;
    }
}
