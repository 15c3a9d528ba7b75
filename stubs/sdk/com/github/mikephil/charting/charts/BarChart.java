// Stand-in for MPAndroidChart 2.x's BarChart: draws each entry as a bar in its x slot, scaled to the
// left axis, with the axes, their labels and grid lines as set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground = true;
    /** Kept only: the stand-in chart has no touch gestures. */
    private boolean pinchZoom;
    private boolean scaleEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Values are written on the bars only while the chart holds at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        XAxis xAxis = getXAxis();
        float top = getPaddingTop() + dp(axisLeft.getTextSize()) / 2 + dp(2);
        float bottom = getHeight() - getPaddingBottom() - footerHeight();
        if (xAxis.isEnabled()) {
            bottom -= dp(xAxis.getTextSize()) + dp(4);
        }
        float left = getPaddingLeft() + labelWidth(axisLeft);
        float right = getWidth() - getPaddingRight() - labelWidth(axisRight);
        if (right <= left || bottom <= top) {
            return;
        }
        float max = axisLeft.top(data.getYMax());

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, axisLeft, left, top, bottom, left, right, true);
        drawYAxis(canvas, axisRight, right, top, bottom, left, right, false);

        List<String> xVals = data.getXVals();
        float slot = (right - left) / xVals.size();
        List<BarDataSet> sets = data.getDataSets();
        boolean values = data.getEntryCount() <= maxVisibleValueCount;
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float space = slot * set.getBarSpacePercent() / 100f;
            float barWidth = (slot - space) / sets.size();
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = left + slot * e.getXIndex() + space / 2 + s * barWidth;
                // Values are clamped between 0 and the axis top, so a negative value draws no bar
                // and one above a set maximum is cut off, whereas the library's axis can reach
                // below zero to draw negative bars.
                float y = bottom - Math.max(0, Math.min(1, e.getVal() / max)) * (bottom - top);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y, x + barWidth, bottom, paint);
                if (values && set.isDrawValuesEnabled()) {
                    paint.setTextSize(dp(data.getValueTextSize()));
                    paint.setColor(axisLeft.getTextColor());
                    String text = format(e.getVal());
                    canvas.drawText(text, x + (barWidth - paint.measureText(text)) / 2, y - dp(2), paint);
                }
            }
        }

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setTextSize(dp(xAxis.getTextSize()));
            for (int i = 0; i < xVals.size(); i++) {
                if (xAxis.isDrawGridLinesEnabled() && i > 0) {
                    paint.setColor(xAxis.getAxisLineColor());
                    canvas.drawLine(left + slot * i, top, left + slot * i, bottom, paint);
                }
                String label = xVals.get(i);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(label, left + slot * i + (slot - paint.measureText(label)) / 2,
                        bottom + dp(2) + dp(xAxis.getTextSize()), paint);
            }
        }
        drawFooter(canvas);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || data == null) {
            return 0;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        return paint.measureText(format(axis.top(data.getYMax()))) + dp(4);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float top, float bottom, float left, float right,
                           boolean labelsLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float max = axis.top(data.getYMax());
        paint.setStrokeWidth(dp(1));
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, top, x, bottom, paint);
        paint.setTextSize(dp(axis.getTextSize()));
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float value = max * i / (n - 1);
            float y = bottom - (bottom - top) * i / (n - 1);
            if (axis.isDrawGridLinesEnabled() && i > 0) {
                paint.setColor(axis.getAxisLineColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String text = format(value);
                paint.setColor(axis.getTextColor());
                float tx = labelsLeft ? x - dp(2) - paint.measureText(text) : x + dp(2);
                canvas.drawText(text, tx, y + dp(axis.getTextSize()) / 3, paint);
            }
        }
    }

    static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
