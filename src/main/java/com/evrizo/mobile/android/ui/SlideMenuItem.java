/*
 * A slide menu row that shows a menu model's name, icon and external indicator, along with a badge
 * count and a glow view that grows or shrinks with animations. The flags glowAnimating, glowHiding
 * and badgeAnimating keep a second animation from starting while one runs. glowHiding is set and
 * cleared in this class; the other two are only initialized and read here. A click clears any
 * active glow and animates the clicked view's background between two selected colors for 200 ms.
 * The accessors that read the menu model need setMenuItemObject to have been called first.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.SlideMenu;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.sonera.R;

public class SlideMenuItem extends LinearLayout implements View.OnClickListener {
    public SlideMenuItemCallback callback;

    public SlideMenu.MenuItemModel menuItemObject;
    public int itemId;
    public int iconResourceId;
    public int badgesCount;
    public boolean glowAnimating;
    public boolean glowActive;
    public boolean glowHiding;
    public boolean badgeAnimating;

    /**
     * Static entry point to the private setBadgeText, so code outside the class can apply the
     * badge text.
     */
    public static void applyBadgeText(SlideMenuItem item, View v) {
        item.setBadgeText(v);
    }

    /**
     * Example: a count of 3 shows "3". A count of zero or below hides the badge with GONE, which
     * also frees its layout space.
     */
    private void setBadgeText(View view) {
        if (this.badgesCount > 0) {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText("" + this.badgesCount);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public SlideMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.badgesCount = 0;
        this.glowAnimating = false;
        this.glowActive = false;
        this.glowHiding = false;
        // -1 means no item ID and no icon. setIconResourceId and setMenuItemObject skip the
        // drawable when the value is -1.
        this.itemId = -1;
        this.iconResourceId = -1;
        this.badgeAnimating = false;

        // The row is its own click listener, so taps anywhere on it reach onClick.
        this.setOnClickListener(this);
    }

    public int getBadgesCount() {
        return this.badgesCount;
    }

    public int getIconResourceId() {
        return this.iconResourceId;
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getItemName() {
        return this.menuItemObject.name;
    }

    public SlideMenu.MenuItemModel getMenuItemObject() {
        return this.menuItemObject;
    }

    public String getWebViewURL() {
        return this.menuItemObject.webViewUrl;
    }

    public final void hideGlow(final View view, boolean animated) {
        // Ignored while a hide animation runs; glowHiding is set when it starts and cleared when
        // it ends.
        if (view == null || this.glowHiding) {
            return;
        }

        if (animated) {
            // The shrink and fade-out waits 90 ms before running. The view becomes INVISIBLE only
            // when it ends, so it stays visible while the animation plays.
            Animation animation = AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.shrink_fadeout_glow);
            animation.setStartOffset(90);

            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation anim) {
                    SlideMenuItem.this.glowHiding = true;
                }

                public final void onAnimationEnd(Animation anim) {
                    view.setVisibility(View.INVISIBLE);
                    SlideMenuItem.this.glowHiding = false;
                }

                public final void onAnimationRepeat(Animation anim) {
                }
            });

            return;
        }

        // Without animation the view becomes INVISIBLE at once, which keeps its layout space,
        // unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // glowActive is cleared before the animated hide, so the flag matches what the row shows.
        if (this.glowActive) {
            this.glowActive = false;
            this.hideGlow(this.findViewById(R.id.badge_glow_view), true);
        }

        // Colors run from the upper selected value to the selected color over 200 ms.
        // BackgroundColorUpdateListener applies each frame to the clicked view, and
        // SlideMenuItemAnimatorListener receives the animator's lifecycle events.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{this.getContext().getColor(R.color.slide_menu_left_selected_upper_value), this.getContext().getColor(R.color.slide_menu_left_selected)});
        animator.addUpdateListener(new BackgroundColorUpdateListener(view));
        animator.addListener(new SlideMenuItemAnimatorListener(this));

        animator.setDuration(200);
        animator.start();
    }

    public void setCallback(SlideMenuItemCallback callback) {
        this.callback = callback;
    }

    public final void setGlow(boolean glowActive, boolean animated) {
        // The flag is stored before either branch runs, so a later onClick knows whether a glow
        // needs hiding.
        this.glowActive = glowActive;

        if (!glowActive) {
            this.hideGlow(this.findViewById(R.id.badge_glow_view), animated);
            return;
        }

        View glowView = this.findViewById(R.id.badge_glow_view);
        // Skipped if the glow view is missing or glowAnimating is already set.
        if (glowView != null && !this.glowAnimating) {
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.grow_fadein_glow);
                animation.setStartOffset(90);
                glowView.startAnimation(animation);

                // Visibility on this path is left to SlideMenuItemVisibilityListener; the view is
                // not made VISIBLE here.
                animation.setAnimationListener(new SlideMenuItemVisibilityListener(this, glowView));

                return;
            }

            glowView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;

        TextView nameView = this.findViewById(R.id.menu_item_name);
        // A value of -1 leaves the current compound drawable in place rather than clearing it.
        if (iconResourceId != -1) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
        }
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMenuItemObject(SlideMenu.MenuItemModel menuItemObject) {
        this.menuItemObject = menuItemObject;

        // External items show the indicator and hide the badge. Internal items only hide the
        // indicator and leave badge visibility to updateBadges.
        if (menuItemObject.external) {
            this.findViewById(R.id.external_indicator).setVisibility(View.VISIBLE);
            this.findViewById(R.id.menu_item_badges).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.external_indicator).setVisibility(View.GONE);
        }

        ((TextView) this.findViewById(R.id.menu_item_name)).setText(menuItemObject.name);

        TextView nameView = this.findViewById(R.id.menu_item_name);
        int iconId = menuItemObject.iconResourceId;
        // The model's icon is applied to the view, but the iconResourceId field is left unchanged,
        // so getIconResourceId does not reflect it.
        if (iconId != -1) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the background changes; super.setSelected is not called, so the view's own selected
        // state is not updated.
        if (selected) {
            this.showSelectedBackground();
        } else {
            super.setBackgroundResource(R.drawable.slide_menu_item_selector);
        }
    }

    public final void showSelectedBackground() {
        // External items keep the selector drawable even when selected, so they never show the
        // solid selected color.
        if (!this.menuItemObject.external) {
            this.setBackgroundColor(this.getContext().getColor(R.color.slide_menu_left_selected));
        } else {
            super.setBackgroundResource(R.drawable.slide_menu_item_selector);
        }
    }

    public final void updateBadges(int badgesCount, final boolean animated) {
        // The count is stored on both paths. On the animated path the badge text is not set here
        // but left to SlideMenuItemAnimationListener.
        this.badgesCount = badgesCount;

        final View view = this.findViewById(R.id.menu_item_badges);

        // The animation runs only when it is requested, the badge view exists and no badge
        // animation is in progress. Otherwise the text is set at once.
        if (view != null && !this.badgeAnimating && animated) {
            Animation animation = AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.grow_fadein_glow);
            animation.setStartOffset(90);
            view.startAnimation(animation);

            animation.setAnimationListener(new SlideMenuItemAnimationListener(this, view));

            return;
        }

        if (view != null) {
            this.setBadgeText(view);
        }
    }

    public interface SlideMenuItemCallback {
    }

}
