/*
 * Clips the network image drawing to a rounded rectangle covering the view. An optional white
 * rounded border is then stroked on top, outside the clip.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;

/**
 * 圆角的网络图片（专辑封面）：图片裁成圆角矩形，可加一圈白色边框
 */
public class XCRoundRectImageView extends NetworkImageView {

    /** 圆角半径 dp */
    public static final float RADIUS = 6f;

    private float radius;
    private int borderWidth;
    private Path path;
    private RectF rectF;
    private Paint borderPaint;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 6 dp converted to pixels once, at construction.
        radius = RADIUS * context.getResources().getDisplayMetrics().density;
        path = new Path();
        rectF = new RectF();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffffffff);
    }

    /**
     * 边框宽度（px），0 为无边框
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset at the start of each draw, so the inset below does not build up across frames.
        rectF.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restored before the border is drawn, so the stroke is not cut by the clip.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view; a width of 4 shrinks the rectangle by 2 px per side.
            float half = borderWidth / 2f;
            rectF.inset(half, half);
            canvas.drawRoundRect(rectF, radius, radius, borderPaint);
        }
    }
}
