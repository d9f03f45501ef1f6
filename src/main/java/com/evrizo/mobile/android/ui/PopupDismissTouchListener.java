/*
 * Touch listener that performs a click on the touched view and dismisses the activity's infoPopup.
 * It returns false, so the touch is not consumed and the view still handles it.
 */
package com.evrizo.mobile.android.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the info popup when the view is touched.
 */
public final class PopupDismissTouchListener implements View.OnTouchListener {
    public final GettingStartedActivity activity;

    public PopupDismissTouchListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        activity.infoPopup.dismiss();
        return false;
    }
}
