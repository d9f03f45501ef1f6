/*
 * Stand-in for Material's animator update listener b_2. Kind 6 sets the view's height to the
 * animated value and lays the view out again; other kinds do nothing here.
 */
package com.google.android.material.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class b_2 implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final int kind;

    public b_2(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 6) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }
}
