// Stand-in for MPAndroidChart 2.x's ColorTemplate: ready-made sets of chart colours (the stand-in's own
// pastel set).
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFA5D6A7, 0xFFFFF59D, 0xFFFFCC80, 0xFF81D4FA, 0xFFF48FB1
    };

    private ColorTemplate() {
    }
}
