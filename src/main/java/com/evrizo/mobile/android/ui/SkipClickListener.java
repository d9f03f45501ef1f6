package com.evrizo.mobile.android.ui;

import android.view.View;

/**
 * Clears the pending confirmation and reports a negative choice to the activity.
 */
public final class SkipClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public SkipClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    /**
     * The pending flag is cleared before the choice is reported, so the handler already sees no
     * confirmation pending.
     */
    @Override
    public final void onClick(View v) {
        activity.confirmationPending = false;
        GettingStartedActivity.onConfirmationChoice(activity, false);
    }
}
