/*
 * TextView that animates its own height when it is shown or hidden. Each setText estimates the
 * line count from the text's one-line pixel width against the view width, or against 90% of the
 * screen width before layout, and prepares, but does not start, an animator from 0 to that height.
 * setVisibility starts that animator when going from GONE to VISIBLE, and builds and starts a
 * collapse from the current height when going from VISIBLE to GONE. The listener classes apply the
 * animated values.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandingTextView extends AppCompatTextView {

    /**
     * The width used when the view has not been measured yet.
     */
    public int defaultWidth = 0;
    /**
     * Prepared by the latest setText and started by setVisibility when the view expands.
     */
    public ValueAnimator animator;

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the view without running the collapse animation.
     */
    public static void hideImmediately(ExpandingTextView view) {
        // Calls the plain setter, so the override's collapse animation is skipped.
        view.setVisibilitySuper(GONE);
    }

    private int getDefaultWidth() {
        // 0 means not yet computed; it is computed once as 90% of the screen width, e.g. 1080 px
        // gives 972.
        if (defaultWidth == 0) {
            defaultWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            defaultWidth = defaultWidth * 90 / 100;
        }
        return defaultWidth;
    }

    private void setVisibilitySuper(int visibility) {
        super.setVisibility(visibility);
    }

    public void setDefaultWidth(int width) {
        defaultWidth = width;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        String plainText = text.toString();
        Rect textBounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(plainText, 0, plainText.length(), textBounds);

        int width = getWidth();
        // getWidth is 0 before layout, so the default width stands in.
        width = (width == 0) ? getDefaultWidth() : width;
        int lines = 1;
        if (width > 0) {
            // One line plus one for each full width the text spans; 2000 px of text at width 972
            // gives 1 + 2 = 3 lines.
            lines += textBounds.width() / width;
        }

        // 6 px is added per line; with a line height of 50 and 3 lines the target height is 168.
        int[] values = new int[]{0, (getLineHeight() + 6) * lines};
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.addUpdateListener(
            new HeightAnimatorUpdateListener(this)
        );
        this.animator = animator;
    }

    @Override
    public void setVisibility(int visibility) {
        // Collapse runs only when hiding from VISIBLE, and does not set GONE itself. Expansion runs
        // only when showing from GONE. Any other change applies at once.
        if (visibility == GONE && getVisibility() == VISIBLE) {
            int[] values = new int[]{getHeight(), 0};
            ValueAnimator animator = ValueAnimator.ofInt(values);
            animator.addUpdateListener(
                    new HeightAnimatorUpdateListener(this)
            );
            animator.addListener(new ExpandingTextAnimatorListener(this));
            animator.start();
        }
        else if (visibility == VISIBLE && getVisibility() == GONE) {
            // Visibility is set first so the view shows while its height grows from 0.
            super.setVisibility(visibility);
            animator.start();
        }
        else {
            super.setVisibility(visibility);
        }
    }
}
