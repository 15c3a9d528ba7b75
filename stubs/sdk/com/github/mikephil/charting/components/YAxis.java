// Stand-in for MPAndroidChart 2.x's YAxis: the value axis, its labels, its top and its free space above
// the highest value (in percent).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private int labelCount = 6;
    private boolean drawLabels = true;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float axisMaxValue = Float.NaN;

    /** The stand-in always spreads the labels evenly from 0 to the top. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The top of the axis: the set maximum, else the data's highest value plus the space on top. */
    public float top(float dataMax) {
        float top = Float.isNaN(axisMaxValue) ? dataMax * (1 + spaceTop / 100f) : axisMaxValue;
        return top > 0 ? top : 1f;
    }
}
