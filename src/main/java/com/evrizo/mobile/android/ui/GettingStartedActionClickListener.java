/*
 * Click handler that passes its activity to the static GettingStartedActivity.startActivation; the
 * clicked view is not used.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

/**
 * Starts the activation in the activity on click.
 */
public final class GettingStartedActionClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public GettingStartedActionClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GettingStartedActivity.startActivation(activity);
    }
}
