package com.evrizo.mobile.android.ui;

/**
 * One segment of a DonutChart: value out of total, drawn in color.
 */
public class ChartPortion {
    public final int value;
    public final int total;
    public final int color;

    public ChartPortion(int value, int total, int color) {
        this.value = value;
        this.total = total;
        this.color = color;
    }
}
