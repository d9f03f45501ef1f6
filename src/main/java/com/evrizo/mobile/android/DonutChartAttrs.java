package com.evrizo.mobile.android;

import com.evrizo.mobile.android.sonera.R;

/**
 * The DonutChart's XML attributes; index 0 is its radius.
 */
public final class DonutChartAttrs {
    public static final int[] STYLEABLE = R.styleable.DonutChart;

    private DonutChartAttrs() {
    }
}
