/*
 * Animator listener that flips its view between VISIBLE and INVISIBLE each time an animation ends.
 * The start, cancel and repeat callbacks do nothing.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Toggles the view between visible and invisible when the animation ends.
 */
public final class BlinkVisibilityAnimatorListener implements Animator.AnimatorListener {
    public final View view;

    public BlinkVisibilityAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Any state other than VISIBLE, including GONE, becomes VISIBLE. Hiding uses INVISIBLE, so
        // the view keeps its layout space.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Ignore.
    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
