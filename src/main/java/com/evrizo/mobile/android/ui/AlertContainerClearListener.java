/*
 * When the container's animation ends, empties the AlertContainer and resets its currentAlertId to
 * -1.
 */
package com.evrizo.mobile.android.ui;

import android.animation.Animator;

public final class AlertContainerClearListener implements android.animation.Animator.AnimatorListener {
	public final AlertContainer container;

	public AlertContainerClearListener(AlertContainer container) {
		this.container = container;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {}

	@Override
	public final void onAnimationEnd(Animator animation) {
		container.removeAllViews();
		container.currentAlertId = -1;
		// The container's animate() hands back a reused ViewPropertyAnimator, so the listener is
		// removed to keep this clearing from running after later animations.
		container.animate().setListener(null);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {}

	@Override
	public final void onAnimationStart(Animator animation) {}
}
