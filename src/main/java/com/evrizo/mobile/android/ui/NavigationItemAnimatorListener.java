package com.evrizo.mobile.android.ui;

import android.animation.Animator;

import com.evrizo.mobile.android.sonera.R;

/** Listener for the end of a navigation menu item animation */
public final class NavigationItemAnimatorListener implements Animator.AnimatorListener {
	
	/** The menu item passed first to the constructor */
	public final NavigationMenuItem menuItem;
	
	/**
	 * Only the first argument is stored, in menuItem. The second is accepted but not kept.
	 */
	public NavigationItemAnimatorListener(NavigationMenuItem selectedItem, NavigationMenuItem menuItem) {
		this.menuItem = selectedItem;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		menuItem.setBackgroundColor(menuItem.getContext().getColor(R.color.slide_menu_left_selected));
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
