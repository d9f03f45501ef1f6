/*
 * Dialog button handler that finishes the MainFragmentActivity it was built with, whatever dialog
 * or button delivered the click.
 */
package com.evrizo.mobile.android.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity.
 */
public final class FinishActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainFragmentActivity activity;

    public FinishActivityDialogListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
