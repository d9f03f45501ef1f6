package com.evrizo.mobile.android.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps badgeAnimating true for the whole badge animation.
 */
public final class SlideMenuItemAnimationListener implements Animation.AnimationListener {
	
	/** The SlideMenuItem animating the badge */
	public final SlideMenuItem menuItem;

	/** The view showing the badge text */
	public final View view;
	
	public SlideMenuItemAnimationListener(SlideMenuItem menuItem, View view) {
		this.menuItem = menuItem;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		menuItem.badgeAnimating = false;
		// The flag is cleared before the badge text is applied at the end.
		SlideMenuItem.applyBadgeText(menuItem, view);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		menuItem.badgeAnimating = true;
	}
}
