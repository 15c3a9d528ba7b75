package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心智波界面中间的表盘：四个读数（放松、欣赏、压力、疲劳，0..100）各画一圈圆弧，
 * 圆心写信号噪声值。噪声为 -1 表示耳机未连接，圆弧画成灰色。
 */
public class NewBrainWaveCenterView extends View {
    /**
     * Ring colours in the order of the data array: relax, appreciation, pressure, fatigue (the
     * same colours as the history detail chart).
     */
    private static final int[] COLORS = {BrainWaveHistoryDetailLine.RELAX_COLOR,
            BrainWaveHistoryDetailLine.APPRECIATION_COLOR, BrainWaveHistoryDetailLine.ATTENTION_COLOR,
            BrainWaveHistoryDetailLine.ENERGY_COLOR};
    private static final int TRACK_COLOR = 0x33FFFFFF;
    private static final int MAX_VALUE = 100;

    private int[] data = new int[4];
    private int noise = -1;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float density;

    public NewBrainWaveCenterView(Context context) {
        this(context, null);
    }

    public NewBrainWaveCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBrainWaveCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param values 四个读数，0..100
     * @param noise  信号噪声 0..255，-1 表示未连接
     */
    public void setData(int[] values, int noise) {
        // Copied, so the caller may keep changing its array until the next call.
        for (int i = 0; i < data.length && i < values.length; i++) {
            data[i] = values[i];
        }
        this.noise = noise;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float ringWidth = size / 16;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringPaint.setStrokeWidth(ringWidth);
        // Outermost ring is data[0]; each next ring is one and a half ring widths further in.
        for (int i = 0; i < data.length; i++) {
            float radius = size / 2 - ringWidth * (1 + 1.5f * i);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            ringPaint.setColor(TRACK_COLOR);
            canvas.drawArc(oval, 0, 360, false, ringPaint);
            int value = Math.max(0, Math.min(MAX_VALUE, data[i]));
            ringPaint.setColor(noise == -1 ? Color.GRAY : COLORS[i]);
            canvas.drawArc(oval, -90, 360f * value / MAX_VALUE, false, ringPaint);
        }
        textPaint.setTextSize(20 * density);
        canvas.drawText(noise == -1 ? "--" : String.valueOf(noise), cx, cy + 7 * density, textPaint);
    }
}
