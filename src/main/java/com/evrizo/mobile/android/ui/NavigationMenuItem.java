/*
 * A checkable navigation menu row. When checked, it animates its background for 200 ms from an
 * upper selected color to the selected color. When unchecked, it falls back to the selector
 * drawable. toggle flips the same checked flag, but instead of animating it only darkens or clears
 * a color filter on the current background.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.evrizo.mobile.android.sonera.R;

public class NavigationMenuItem extends LinearLayout implements Checkable {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Read by isChecked and written by both setChecked and toggle, neither of which calls the
     * other.
     */
    public boolean checked = false;

    public NavigationMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Accepts a callback but keeps no reference to it.
     */
    public void setCallback(NavigationMenuItemCallback callback) {
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        // Show the indicator if item is selected.
        if (this.checked) {

            // ArgbEvaluator blends the two colors channel by channel over the duration, and each
            // frame's value goes to NavigationItemColorListener.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{this.getContext().getColor(R.color.slide_menu_left_selected_upper_value), this.getContext().getColor(R.color.slide_menu_left_selected)});

            animator.addUpdateListener(new NavigationItemColorListener(this));
            animator.addListener(new NavigationItemAnimatorListener(this, this));

            animator.setDuration(200);

            animator.start();
            return;
        }

        super.setBackgroundResource(R.drawable.slide_menu_item_selector);
    }

    @Override
    public final void toggle() {
        this.checked = !this.checked;
        if (this.checked) {
            // Semi-transparent black drawn over the background with SRC_ATOP darkens it, and the
            // transparent filter on the other branch removes the tint. Both branches require
            // getBackground to be non-null.
            this.getBackground().setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_ATOP);
            return;
        }

        this.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
    }

    public interface NavigationMenuItemCallback {
    }
}
