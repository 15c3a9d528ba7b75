/*
 * Circular progress view: once progress is non-zero, it fills a sector behind a matching stroked
 * arc, both starting at twelve o'clock and sweeping clockwise. setProgress clamps the value and
 * schedules a redraw.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressView extends View {

    private int roundColor = 0xa0084768;
    private int progressColor = 0xff00f5f8;

    private int max = 100; // 最大进度
    private int roundWidth = 2; // 圆环的宽度
    private int progress; // 当前进度
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke width keeps the stroke inside the view bounds.
        int radius = roundWidth / 2;// 圆环宽度的一半

        RectF oval = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);// 用于定义的圆弧的形状和大小的界限

        // 当进度不为0时才画背景
        if (progress != 0) {
            paint.setColor(roundColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Integer sweep; e.g. progress 25 gives 360 * 25 / 100 = 90 degrees.
            canvas.drawArc(oval, -90, 360 * progress / 100, true, paint); // 根据进度画扇形背景
            // 画进度
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);//画笔属性是空心圆
            paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
            canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度，可在非UI线程调用，通过postInvalidate()刷新界面
     */
    public void setProgress(int progress) {
        // Negative values are ignored and the old progress is kept; values above max are clamped
        // to max.
        if (progress < 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
