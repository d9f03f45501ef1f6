/*
 * Puts the given view into an AlertContainer as its only child as soon as an animation starts, so
 * the view is shown for the whole animation. When the animation ends, it detaches itself from the
 * container's reused animator so later animations do not swap the content again.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.view.View;

public final class AlertContainerStartListener implements Animator.AnimatorListener {

	public final AlertContainer container;
	public final View view;

	public AlertContainerStartListener(AlertContainer container, View v) {
		this.container = container;
		this.view = v;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {}

	@Override
	public final void onAnimationEnd(Animator animation) {
		container.animate().setListener(null);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {}

	@Override
	public final void onAnimationStart(Animator animation) {
		container.removeAllViews();
		container.addView(view);
	}
}
