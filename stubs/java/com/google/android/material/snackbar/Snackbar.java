/*
 * Stand-in for Material's Snackbar: a message bar with an action button, shown at the bottom of
 * the view's root layout.
 */
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.emojipicker.SharedClickListener;

import com.evrizo.mobile.android.ui.NoOpClickListener;

public class Snackbar {
    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new LinearLayout(parent.getContext());
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        view.addView(message);
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /**
     * This stub ignores the duration, so the bar never hides by itself, unlike Material, which
     * dismisses it after the chosen timeout unless it is indefinite.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((ViewGroup) view.getRootView(), text);
    }

    public Snackbar setAction(CharSequence text, NoOpClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new SharedClickListener(this, listener));
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public boolean isShown() {
        return view.getParent() != null;
    }

    /** Dismisses the bar for the given event. */
    public void dispatchDismiss(int event) {
        // This stub ignores the event and removes the bar at once, with no animation.
        parent.removeView(view);
    }
}
