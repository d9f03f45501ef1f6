package com.evrizo.mobile.android.ui;

import android.animation.Animator;
import android.content.SharedPreferences;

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
		SlideMenuItem.SlideMenuItemCallback callback = menuItem.callback;
		int itemId = menuItem.itemId;
		// The item's callback must be a SlideMenuFragment, or this cast fails.
		SlideMenuFragment fragment = (SlideMenuFragment) callback;
		// External items leave the highlighted selection unchanged.
		if (!fragment.getMenuItem(itemId).menuItemObject.external) {
			fragment.selectedItem = itemId;
			fragment.updateSelection();
		}
		// All three flags are first set to true, then the chosen item clears one of them. Items 2
		// and 11 clear chats, 4 clears calllog, and 9 clears voicemail.
		SharedPreferences.Editor editor = fragment.settings.preferences.edit();
		editor.putBoolean("chats", true);
		editor.apply();
		SharedPreferences.Editor editor2 = fragment.settings.preferences.edit();
		editor2.putBoolean("calllog", true);
		editor2.apply();
		SharedPreferences.Editor editor4 = fragment.settings.preferences.edit();
		editor4.putBoolean("voicemail", true);
		editor4.apply();
		if (itemId != 2 && itemId != 11) {
			if (itemId == 4) {
				SharedPreferences.Editor editor6 = fragment.settings.preferences.edit();
				editor6.putBoolean("calllog", false);
				editor6.apply();
			} else if (itemId == 9) {
				SharedPreferences.Editor editor6 = fragment.settings.preferences.edit();
				editor6.putBoolean("voicemail", false);
				editor6.apply();
			}
		} else {
			SharedPreferences.Editor editor6 = fragment.settings.preferences.edit();
			editor6.putBoolean("chats", false);
			editor6.apply();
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
