/*
 * Draws a background image fitted to a centred square, framed by a wide ring and an inner dashed
 * circle, plus an optional four-point line chart across the view's middle. onMeasure splits the
 * width into maxPointCount equal slots and fixes each point's resting x. setData(float) shifts the
 * y offsets one slot left, appends the new value at the right and resets every x. start nudges
 * every x left by a fraction of a slot and redraws, so repeated start calls between setData calls
 * scroll the chart. setNeedPoint switches the chart on or off and setBackground swaps the image.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

public class TranslateAnimateView extends View {

    private static final String TAG = "MyView";

    private Paint paint;
    private Paint paintCircle;
    private Paint paintDashCircle;
    private Bitmap bitmapPointGray, bitmapPointLight, bitmap;
    /**
     * Current x of each point; start moves these left and setData resets them from
     * xPositionOrigon.
     */
    private float[] xPosition;
    /**
     * Resting x of each point, set in onMeasure to i times oneLength.
     */
    private float[] xPositionOrigon;
    /**
     * Vertical offset of each point from the centre line, index 0 holding the oldest value.
     */
    private float[] yPosition;
    private int width = 0;
    private int height = 0;
    private float oneLength;
    private int lineWidth;
    private int maxPointCount = 4;
    /**
     * Input value that maps to an offset of half the view width in setData.
     */
    private int maxY = 100;

    private float grayPointWidth, lightPointWidth, pointHeight;

    private float margin, strokeWidth;
    /**
     * Number of start calls that move a point one full slot.
     */
    private int times = 50;

    private RectF bitmapRectf;

    private boolean needPoint = false;

    private List<Integer> list;

    public TranslateAnimateView(Context context) {
        super(context);
        // 初始化paint
        init(context);
    }

    public TranslateAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化paint
        init(context);
    }

    public TranslateAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化paint
        init(context);
    }

    private void setData(List<Integer> list) {
        if (list == null) {
            list = new ArrayList<Integer>();
        }
        this.list = list;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // e.g. a 400 px wide view gives slots of 100, so the resting x values are 0, 100, 200 and
        // 300.
        oneLength = (float) width / maxPointCount;
        // init sets the stroke while lineWidth is still 0, so the 30 px chart stroke only takes
        // effect here.
        lineWidth = 30;
        paint.setStrokeWidth(lineWidth);
        for (int i = 0; i < maxPointCount; i++) {
            xPosition[i] = oneLength * i;
            xPositionOrigon[i] = oneLength * i;
            yPosition[i] = 0;
        }

        //圆形波形图的显示
        int temp = Math.min(width, height);
        // Largest centred square the image is stretched into, e.g. 400 x 300 gives left 50, top 0,
        // right 350, bottom 300.
        bitmapRectf = new RectF((width - temp) / 2.0f, (height - temp) / 2.0f
                , (width + temp) / 2.0f, (height + temp) / 2.0f);
    }

    private void init(Context context) {
        bitmapPointGray = BitmapFactory.decodeResource(getResources(), R.mipmap.gray_point);
        bitmapPointLight = BitmapFactory.decodeResource(getResources(), R.mipmap.light_point);
        // Half the image sizes, used to move line ends from an image's top-left corner to its
        // centre.
        pointHeight = bitmapPointGray.getHeight() / 2.0f;
        grayPointWidth = bitmapPointGray.getWidth() / 2.0f;
        lightPointWidth = bitmapPointLight.getWidth() / 2.0f;
        xPosition = new float[maxPointCount];
        xPositionOrigon = new float[maxPointCount];
        yPosition = new float[maxPointCount];
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.rgb(26, 242, 255));

        float density = context.getResources().getDisplayMetrics().density;
        margin = 5.0f * density;
        strokeWidth = 400.0f * density;
        //绘制外层圆环参数设置
        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(Color.rgb(2, 81, 132));
        paintCircle.setStyle(Paint.Style.STROKE);//设置花心，不填充
        paintCircle.setStrokeWidth(strokeWidth);

        //绘制内部圆环的虚线效果
        paintDashCircle = new Paint();
        paintDashCircle.setColor(Color.rgb(186, 243, 251));
        // Dashes and gaps of 5 px each, starting with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paintDashCircle.setStyle(Paint.Style.STROKE);
        paintDashCircle.setPathEffect(effects);
        paintDashCircle.setAntiAlias(true);

        // Decoded directly so this view owns the bitmap and may recycle it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mind_wave_work);
    }

    public void start() {
        // Each call moves every point left by oneLength / times, e.g. 100 / 50 = 2 px; the shift
        // has no bound and is undone only by setData or a new measure.
        for (int i = 0; i < xPosition.length; i++)
            xPosition[i] -= (oneLength / times);
        invalidate();
    }

    public void setData(float position) {
        // Old offsets move down one index, dropping index 0, while every x returns to its resting
        // place.
        for (int i = 0; i < yPosition.length - 1; i++) {
            yPosition[i] = yPosition[i + 1];
            xPosition[i] = xPositionOrigon[i];
        }
        // e.g. width 400 and position 50 give 400 * 50 / 2 / 100 = 100 px below centre; negative
        // values go above.
        yPosition[yPosition.length - 1] = width * position / 2 / maxY;//按宽度的一半和maxY换算纵向偏移
        xPosition[xPosition.length - 1] = xPositionOrigon[xPosition.length - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制图像
        canvas.drawBitmap(bitmap, null, bitmapRectf, paint);

        // Each image's top sits at height/2 plus its offset, and line ends are shifted by half the
        // image size so they meet the image centres.
        if (needPoint) {
            /**
             * 只要画4个点和3条直线；
             */
            for (int i = 0; i < maxPointCount - 2; i++) {
                canvas.drawLine(xPosition[i] + grayPointWidth, yPosition[i] + height / 2.0f + pointHeight, xPosition[i + 1] + grayPointWidth, yPosition[i + 1] + height / 2.0f + pointHeight, paint);
            }
            //多画一个点到最后一个点
            canvas.drawLine(xPosition[xPosition.length - 2] + grayPointWidth, yPosition[xPosition.length - 2] + height / 2.0f + pointHeight, xPosition[xPosition.length - 1] + lightPointWidth, yPosition[xPosition.length - 1] + height / 2.0f + lightPointWidth, paint);

            // The three older points use the gray image and the newest one the light image.
            for (int i = 0; i < maxPointCount - 1; i++) {
                canvas.drawBitmap(bitmapPointGray, xPosition[i], yPosition[i] + height / 2.0f, paint);
            }
            canvas.drawBitmap(bitmapPointLight, xPosition[xPosition.length - 1], yPosition[yPosition.length - 1] + height / 2.0f, paint);
        }
        //第一个参数是圆心x坐标，第二个参数是圆心y坐标 ，第三个参数是半径大小，第四个参数是paint
        int t = Math.min(width, height);
        // The radius plus half the 400 dp stroke puts the ring's inner edge at t/2 minus margin,
        // covering outward from there; e.g. t 300 at density 1 gives inner edge 145 and outer edge
        // 545.
        canvas.drawCircle(width / 2, height / 2, t / 2.0f + strokeWidth / 2 - margin, paintCircle);
        // Radius (t - margin)/2, e.g. 147.5 for t 300, lies just past the ring's inner edge, and
        // drawing it after the ring keeps it on top.
        canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) - margin) / 2f, paintDashCircle);
    }

    public void setBackground(int resId) {
        // The current image is recycled before the new one is decoded.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // The redraw is requested with postInvalidate, which may be called from a thread other
        // than the UI thread.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        //重绘
        postInvalidate();
    }

    public boolean isNeedPoint() {
        return needPoint;
    }

    public void setNeedPoint(boolean needPoint) {
        // Toggles only the chart; the image and both circles are drawn either way.
        this.needPoint = needPoint;
        invalidate();
    }
}
