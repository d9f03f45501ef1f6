package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Reports a positive confirmation choice to the activity.
 */
public final class DialogEnableClickListener implements DialogInterface.OnClickListener {
    public final GettingStartedActivity activity;

    public DialogEnableClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports only the positive choice. Unlike SkipClickListener, it leaves
     * confirmationPending untouched.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GettingStartedActivity.onConfirmationChoice(activity, true);
    }
}
