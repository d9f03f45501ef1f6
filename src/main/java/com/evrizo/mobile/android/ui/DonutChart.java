/*
 * Draws a donut chart in which each ChartPortion becomes a ring segment whose sweep is its value's
 * share of its own total, with segments laid end to end clockwise from the top. When the view is
 * selected, a light gray disc is drawn over the center. All geometry is fixed at construction from
 * the radius attribute, and the view asks for a square twice the radius wide. setChartPortions and
 * setSelected store state and invalidate, and onDraw repaints from it.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evrizo.mobile.android.DonutChartAttrs;
import com.evrizo.mobile.android.sonera.R;

import java.util.ArrayList;

public class DonutChart extends View {

    /**
     * Radius in pixels from the XML attribute; every bound scales from it.
     */
    public final float radius;
    /**
     * Squares inset inside the 2r by 2r box: outer by 3.8% of r, inner by 19.8%, center by 24.8%;
     * with r = 100 they span 3.8 to 196.2, 19.8 to 180.2 and 24.8 to 175.2, so the ring is 16 px
     * thick.
     */
    public final RectF outerBounds, innerBounds, centerBounds;

    // Paint used for the chart arcs and the selection oval.
    public final Paint paint;
    // Paths
    public Path arcPath;
    public ArrayList<ChartPortion> chartPortions = null;
    public boolean selected = false;

    public DonutChart(Context context, AttributeSet attrs) {
        // Always refer to the super implementation.
        super(context, attrs);

        // Compose XML Attributes into our object.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, DonutChartAttrs.STYLEABLE, 0, 0);

        try {
            // Radius in pixels. It defaults to 20 when unset.
            radius = attributes.getDimension(R.styleable.DonutChart_radius, 20f);
        }
        finally {
            // release the TypedArray so that it can be reused.
            attributes.recycle();
        }

        paint = new Paint();
        paint.setDither(true);
        paint.setStyle( Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius / 14);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0xf0000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(6.0f);
        MaskFilter filter = new BlurMaskFilter (4.0f, BlurMaskFilter.Blur.SOLID);
        shadowPaint.setMaskFilter(filter);
        new Path();
        outerBounds = new RectF();
        innerBounds = new RectF();
        RectF shadowBounds = new RectF();
        centerBounds = new RectF();
        shadowBounds.set(radius * 0.019f, radius * 0.019f, 2 * radius - radius * 0.019f, 2 * radius - radius * 0.019f);
        outerBounds.set(radius * 0.038f, radius * 0.038f, 2 * radius - radius * 0.038f, 2 * radius - radius *0.038f);
        innerBounds.set(radius * 0.198f, radius * 0.198f, 2 * radius - radius * 0.198f, 2 * radius - radius * 0.198f);
        centerBounds.set(radius * 0.248f, radius * 0.248f, 2 * radius - radius * 0.248f, 2 * radius - radius * 0.248f);
    }

    public void setGradientColors(int startColor, int endColor) {
        // Centered on the view at radius minus 5; colors hold until 60% of that radius, blend
        // until 95% and clamp beyond, so the same color passed twice paints a flat fill.
        RadialGradient gradient = new RadialGradient(radius, radius, radius - 5.0f, new int[]{startColor, endColor}, new float[]{0.60f, 0.95f}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Always call the superclass implementation of a callback,
        // only add custom behaviour!
        super.onDraw(canvas);

        if (chartPortions != null) {
            int cnt = 0;

            // 270 degrees points straight up, since Android angles start at 3 o'clock and grow
            // clockwise.
            int startAngle = 270;
            ChartPortion chartPortion;

            for (int idx = 0; idx < chartPortions.size() ; idx++) {
                chartPortion = chartPortions.get(cnt);
                int total = chartPortion.total;
                // The share is rounded to a whole percent, then each percent is 3.6 degrees; value
                // 1 of total 3 gives 33.33, rounded to 33, so 118.8 degrees.
                float percentage = (float)Math.round(((float)chartPortion.value * 100)/total);
                float sweepAngle = (percentage * 3.6f);
                if (percentage == 100.0f) {
                    sweepAngle = 359.9f;
                }

                setGradientColors(chartPortion.color, chartPortion.color);

                arcPath = new Path();
                arcPath.reset();
                // The outer arc runs forward and the inner arc back from the end angle; with
                // forceMoveTo false the arcs join by lines, and close makes one band.
                arcPath.arcTo(outerBounds, startAngle, sweepAngle, false);
                arcPath.arcTo(innerBounds, startAngle + sweepAngle, -sweepAngle, false);
                arcPath.close();

                canvas.drawPath(arcPath, paint);

                // Truncating the sweep to an int starts the next segment slightly early: after
                // 118.8 degrees from 270 the next starts at 28, not 28.8.
                startAngle = (startAngle + (int)sweepAngle) % 360;

                cnt++;
            }
        }

        // Drawn after the segments so the disc lies on top; it replaces the shared paint's shader.
        if (this.selected) {
            setGradientColors(getContext().getColor(R.color.light_gray), getContext().getColor(R.color.light_gray));
            canvas.drawOval(centerBounds, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Twice the radius, truncated to whole pixels.
        int desiredWidth = (2 * (int)radius);
        int desiredHeight = (2 * (int)radius);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setChartPortions(ArrayList<ChartPortion> chartPortions) {
        // The list is kept by reference, so later changes to it show only when the view next
        // draws.
        this.chartPortions = chartPortions;
        // Force a redraw
        this.invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // Force a redraw
        this.invalidate();
    }
}
