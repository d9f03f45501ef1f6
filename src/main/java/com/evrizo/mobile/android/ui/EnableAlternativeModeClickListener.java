/*
 * Click handler that sets the activity's alternativeMode flag and then calls updateMode, which has
 * to come after the flag change so that it sees the new value.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

/**
 * Turns the alternative mode on and updates the activity.
 */
public final class EnableAlternativeModeClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public EnableAlternativeModeClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.alternativeMode = true;
        activity.updateMode();
    }
}
