// Stand-in for MPAndroidChart 2.x's Chart: a View that draws its data, with an x axis, a legend (the
// data set labels, bottom left) and a description (bottom right).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    /**
     * Empty by default, so no description is drawn until one is set, whereas the library's 2.x
     * chart shows a default description text.
     */
    private String description = "";
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Height kept free at the bottom for the legend and the description. */
    protected float footerHeight() {
        boolean shown = !description.isEmpty() || (legend.isEnabled() && data != null && !data.getDataSets().isEmpty());
        return shown ? dp(legend.getTextSize()) + dp(6) : 0;
    }

    protected void drawFooter(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(legend.getTextSize()));
        float y = getHeight() - getPaddingBottom() - dp(3);
        if (legend.isEnabled() && data != null) {
            float x = getPaddingLeft();
            float box = dp(legend.getTextSize()) * 0.8f;
            for (DataSet<?> set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + dp(3);
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + dp(8);
            }
        }
        if (!description.isEmpty()) {
            paint.setColor(legend.getTextColor());
            canvas.drawText(description, getWidth() - getPaddingRight() - paint.measureText(description), y, paint);
        }
    }
}
