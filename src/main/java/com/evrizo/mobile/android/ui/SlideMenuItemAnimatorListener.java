package com.evrizo.mobile.android.ui;

import android.animation.Animator;

import com.evrizo.mobile.android.SlideMenu;
import com.evrizo.mobile.android.ui.fragments.SlideMenuFragment;

/**
 * Applies a slide menu selection once the item's animation ends.
 */
public final class SlideMenuItemAnimatorListener implements Animator.AnimatorListener {

	/** The menu item whose animation ended */
	public final SlideMenuItem menuItem;

	public SlideMenuItemAnimatorListener(final SlideMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		int itemId = menuItem.itemId;
		// The item's callback must be a SlideMenuFragment, or this cast fails.
		SlideMenuFragment fragment = (SlideMenuFragment) menuItem.callback;
		// External items leave the highlighted selection unchanged.
		if (!fragment.getMenuItem(itemId).menuItemObject.external) {
			fragment.selectedItem = itemId;
			fragment.updateSelection();
		}
		// All three flags are first set to true, then the chosen item clears one of them. Chats
		// and item 11 clear chats, the call log clears calllog, and voicemail clears voicemail.
		fragment.settings.preferences.edit().putBoolean("chats", true).apply();
		fragment.settings.preferences.edit().putBoolean("calllog", true).apply();
		fragment.settings.preferences.edit().putBoolean("voicemail", true).apply();
		if (itemId != SlideMenu.CHATS && itemId != 11) {
			if (itemId == SlideMenu.CALL_LOG) {
				fragment.settings.preferences.edit().putBoolean("calllog", false).apply();
			} else if (itemId == SlideMenu.VOICEMAIL) {
				fragment.settings.preferences.edit().putBoolean("voicemail", false).apply();
			}
		} else {
			fragment.settings.preferences.edit().putBoolean("chats", false).apply();
		}
		// Inform the hosting activity about the selected item
		if (fragment.getActivity() != null) {
			((SlideMenuFragment.Listener) fragment.getActivity()).onMenuItemSelected(itemId, null);
		}
		// The selected background is shown even when the fragment has no activity.
		menuItem.showSelectedBackground();
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
