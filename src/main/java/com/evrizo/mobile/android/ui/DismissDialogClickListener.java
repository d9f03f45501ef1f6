/*
 * Dialog button handler that dismisses whichever dialog delivered the click, regardless of the
 * button.
 */
package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog that was clicked.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
