/*
 * Dialog button handler that empties the activity's usernameInput field. It ignores both the
 * dialog and the button index.
 */
package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Clears the username input of the login form.
 */
public final class ClearTextDialogListener implements DialogInterface.OnClickListener {
    public final GettingStartedActivity activity;

    public ClearTextDialogListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.binding.usernameInput.setText("");
    }
}
