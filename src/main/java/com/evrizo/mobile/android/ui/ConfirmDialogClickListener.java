package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Continues the activation in the activity when the dialog button is clicked.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final GettingStartedActivity activity;

    public ConfirmDialogClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored, so any button wired to this continues the activation.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.continueActivation();
    }
}
