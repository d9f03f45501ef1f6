/*
 * Tab made of a DonutChart, a name text, a count text and an icon, each found by id among its
 * children when a method needs it rather than cached at construction. setPortions feeds the chart,
 * setSelected toggles the chart highlight and bold text, and touches dim the tab while it is
 * pressed. It listens to its own clicks and touches; the click handler does nothing.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.sonera.R;

import java.util.ArrayList;

public class DonutTabItem extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Filled by findViewById in the setters; null until one of them runs.
     */
    public DonutChart chart = null;
    public TextView nameView = null;
    public TextView countView = null;
    public ArrayList<ChartPortion> portions;

    public DonutTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    public void setPortions(ChartPortion... values) {
        // One list is reused, so the chart, which keeps this list by reference, sees the new
        // contents; calling with no values leaves it empty and the chart draws no segments.
        if (portions == null) {
            portions = new ArrayList<ChartPortion>();
        }

        portions.clear();
        for (int i = 0; i < values.length; i++) {
          portions.add(values[i]);
        }
        this.chart = findViewById(R.id.donut_chart);
        this.chart.setChartPortions(portions);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dims to 60% while pressed; returning false leaves the event for the click
                // handling.
                this.setAlpha(0.6f);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restored on release or on cancel, so dragging off the tab also undoes the
                // dimming.
                this.setAlpha(1f);
                break;
        }
        return false;
    }

    public void setCount(int count) {
        countView = findViewById(R.id.donut_tab_count);
        if (countView != null) {
            // The count is turned into text by string concatenation, e.g. 5 becomes "5".
            countView.setText(count + "");
        }
        this.invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.chart = findViewById(R.id.donut_chart);
        this.nameView = findViewById(R.id.donut_tab_name);
        this.countView = findViewById(R.id.donut_tab_count);

        // Both branches give the count the accent color; only the chart highlight and bold versus
        // normal style differ, and the count's typeface is derived from the name view's typeface.
        if (selected) {
            if (this.chart != null) {
                this.chart.setSelected(true);
            }
            if (this.nameView != null) {
                nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD));
            }
            if (this.countView != null) {
                int colorAccent = BitmapUtils.getAccentColor(getContext());
                countView.setTextColor(colorAccent);
                countView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD));
            }
        }
        else {
            if (this.chart != null) {
                this.chart.setSelected(false);
            }
            if (this.nameView != null) {
                nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
            }
            if (this.countView != null) {
                int colorAccent = BitmapUtils.getAccentColor(getContext());
                countView.setTextColor(colorAccent);
                countView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
            }
        }
        this.invalidate();
    }

    public void setTabIconHidden(boolean hidden) {
        ImageView icon = findViewById(R.id.donut_tab_icon);

        if (hidden) {
            // GONE frees the icon's space, unlike setTabIconVisible(false), which uses INVISIBLE
            // and keeps it.
            icon.setVisibility(GONE);
        }
        else {
            icon.setVisibility(VISIBLE);
        }

        // Force a redraw as data has changed
        this.invalidate();
    }

    public void setTabIconImage(int resourceId) {
        ImageView icon = findViewById(R.id.donut_tab_icon);
        icon.setImageResource(resourceId);

        // Force a redraw as data has changed
        this.invalidate();
    }

    public void setTabIconVisible(boolean visible) {
        ImageView icon = findViewById(R.id.donut_tab_icon);

        if (visible) {
            icon.setVisibility(VISIBLE);
        }
        else {
            icon.setVisibility(INVISIBLE);
        }

        // Force a redraw as data has changed
        this.invalidate();
    }

    public void setTabTitle(String title) {
        nameView = findViewById(R.id.donut_tab_name);
        nameView.setText(title);

        this.invalidate();
    }
}
