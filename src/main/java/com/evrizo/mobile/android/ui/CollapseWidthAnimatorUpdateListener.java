/*
 * On each animation frame, writes the animator's current value into the view's layout width in
 * pixels and reapplies the params.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the view's width to the animated value on each update.
 */
public final class CollapseWidthAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public CollapseWidthAnimatorUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Integer values, such as one built with ofInt;
        // float values would throw ClassCastException.
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = animatedValue;
        view.setLayoutParams(layoutParams);
    }
}
