/*
 * Animator listener that calls ExpandingTextView.hideImmediately on its text view when an
 * animation ends. The other callbacks do nothing. Android also calls onAnimationEnd after a
 * cancel, so a cancelled animation still hides the view.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;

/**
 * Hides the text view when the animation ends.
 */
public final class ExpandingTextAnimatorListener implements Animator.AnimatorListener {
    public final ExpandingTextView textView;

    public ExpandingTextAnimatorListener(ExpandingTextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ExpandingTextView.hideImmediately(textView);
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
