package com.evrizo.mobile.android.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * glowAnimating is true only while the animation runs. The view is made visible when it ends.
 */
public final class SlideMenuItemVisibilityListener implements Animation.AnimationListener {

	/** The menu item */
	public final SlideMenuItem menuItem;
	/** The view whose visibility changes */
	public final View view;

	public SlideMenuItemVisibilityListener(SlideMenuItem menuItem, View v) {
		this.menuItem = menuItem;
		this.view = v;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		menuItem.glowAnimating = false;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		menuItem.glowAnimating = true;
	}
}
