// Stand-in for MPAndroidChart 2.x's RadarChart: draws a web (one spoke per x label, rings per y label)
// and each data set as a polygon (filled when asked), with the x labels around it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

public class RadarChart extends Chart<RadarData> {

    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.GRAY;
    private int webColorInner = Color.GRAY;
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** In dp. */
    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    /**
     * The web is drawn in one fixed orientation, whereas the library's radar chart can be rotated
     * by touch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        XAxis xAxis = getXAxis();
        List<String> xVals = data.getXVals();
        int n = xVals.size();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - footerHeight();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        paint.setTextSize(dp(xAxis.getTextSize()));
        float margin = xAxis.isEnabled() ? widest(xVals) + dp(4) : dp(4);
        float radius = Math.min(width / 2 - margin, height / 2 - dp(xAxis.getTextSize()) - dp(4));
        if (radius <= 0) {
            return;
        }
        float max = yAxis.top(data.getYMax());

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidth));
        for (int i = 0; i < n; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, n), y(cy, radius, i, n), paint);
        }
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidthInner));
        int rings = yAxis.getLabelCount() - 1;
        for (int r = 1; r <= rings; r++) {
            float rr = radius * r / rings;
            Path ring = new Path();
            for (int i = 0; i < n; i++) {
                if (i == 0) {
                    ring.moveTo(x(cx, rr, i, n), y(cy, rr, i, n));
                } else {
                    ring.lineTo(x(cx, rr, i, n), y(cy, rr, i, n));
                }
            }
            ring.close();
            canvas.drawPath(ring, paint);
        }

        for (RadarDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path polygon = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float rr = radius * Math.max(0, Math.min(1, e.getVal() / max));
                float px = x(cx, rr, e.getXIndex(), n);
                float py = y(cy, rr, e.getXIndex(), n);
                if (i == 0) {
                    polygon.moveTo(px, py);
                } else {
                    polygon.lineTo(px, py);
                }
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(0));
                paint.setAlpha(85);
                canvas.drawPath(polygon, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(polygon, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(dp(data.getValueTextSize()));
                paint.setColor(yAxis.getTextColor());
                for (Entry e : entries) {
                    float rr = radius * Math.max(0, Math.min(1, e.getVal() / max));
                    canvas.drawText(BarChart.format(e.getVal()), x(cx, rr, e.getXIndex(), n), y(cy, rr, e.getXIndex(), n), paint);
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(yAxis.getTextSize()));
            paint.setColor(yAxis.getTextColor());
            for (int r = 0; r <= rings; r++) {
                canvas.drawText(BarChart.format(max * r / rings), cx + dp(2), cy - radius * r / rings, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setColor(xAxis.getTextColor());
            float lr = radius + dp(4);
            for (int i = 0; i < n; i++) {
                String label = xVals.get(i);
                float lx = x(cx, lr, i, n);
                float ly = y(cy, lr, i, n);
                double angle = angle(i, n);
                float tw = paint.measureText(label);
                float tx = Math.cos(angle) > 0.1 ? lx : Math.cos(angle) < -0.1 ? lx - tw : lx - tw / 2;
                float ty = Math.sin(angle) > 0.1 ? ly + dp(xAxis.getTextSize()) : Math.sin(angle) < -0.1 ? ly : ly + dp(xAxis.getTextSize()) / 3;
                canvas.drawText(label, tx, ty, paint);
            }
        }
        drawFooter(canvas);
    }

    private float widest(List<String> labels) {
        float w = 0;
        for (String label : labels) {
            w = Math.max(w, paint.measureText(label));
        }
        return w;
    }

    /** The spokes start at the top and go clockwise. */
    private static double angle(int i, int n) {
        return Math.toRadians(-90 + 360.0 * i / n);
    }

    private static float x(float cx, float r, int i, int n) {
        return (float) (cx + r * Math.cos(angle(i, n)));
    }

    private static float y(float cy, float r, int i, int n) {
        return (float) (cy + r * Math.sin(angle(i, n)));
    }
}
