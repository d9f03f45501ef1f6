package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Reports a negative confirmation choice to the activity.
 */
public final class DialogDisableClickListener implements DialogInterface.OnClickListener {
    public final GettingStartedActivity activity;

    public DialogDisableClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports only the negative choice. Unlike SkipClickListener, it leaves
     * confirmationPending untouched.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GettingStartedActivity.onConfirmationChoice(activity, false);
    }
}
