// Stand-in for MPAndroidChart 2.x's DataSet: a labelled list of entries with its colours (used in turn,
// one per entry) and whether its values are written on the chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private int[] colors = {0xFF4FC3F7};
    private boolean drawValues = true;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
    }

    /** The colour of the entry at the given position. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getYMax() {
        float max = 0;
        for (T e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }
}
