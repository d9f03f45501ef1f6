/*
 * Forwards each animated integer value from a ValueAnimator to the menu item as its background
 * colour, so a colour animation recolours the item frame by frame.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;

public final class NavigationItemColorListener implements ValueAnimator.AnimatorUpdateListener {
  public NavigationItemColorListener(NavigationMenuItem item) {
    this.item = item;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    int animatedValue = (Integer) animation.getAnimatedValue();
    item.setBackgroundColor(animatedValue);
  }

  public final NavigationMenuItem item;
}
