package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;
import android.view.View;

/** Applies the animated color as the view's background color */
public final class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	/** The view whose background color is animated */
	public final View view;
	
	public BackgroundColorUpdateListener(View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Integer values, such as those from ValueAnimator.ofArgb. Any
		// other type fails this cast.
		int animatedValue = (Integer) animation.getAnimatedValue();
		view.setBackgroundColor(animatedValue);
	}
}
