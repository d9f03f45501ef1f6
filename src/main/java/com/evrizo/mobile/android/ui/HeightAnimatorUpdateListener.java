package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the view's height to the animated value on each update and lays the view out again.
 */
public final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    public HeightAnimatorUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(params);
    }
}
