/*
 * Runs when an AlertContainer animation ends: it swaps the container's children for the single
 * given view, then restarts the given ViewPropertyAnimator so the view slides back to a
 * translationY of zero. The container's own animator listener is cleared last, so a later
 * animate() on the container does not run this swap again.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class AlertContainerAnimationListener implements Animator.AnimatorListener {
	public final AlertContainer container;
	public final View view;
	public final ViewPropertyAnimator animator;

	public AlertContainerAnimationListener(AlertContainer container, View v, ViewPropertyAnimator animator) {
		this.container = container;
		this.view = v;
		this.animator = animator;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {}

	@Override
	public final void onAnimationEnd(Animator animation) {

		// Replace the container's content and reset its animation listener
		container.removeAllViews();
		// Index 0 puts the view first; the container has just been emptied, so it ends up as the
		// only child.
		container.addView(view, 0);
		animator.translationY(0.0f);
		animator.start();
		container.animate().setListener(null);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {}

	@Override
	public final void onAnimationStart(Animator animation) {}
}
