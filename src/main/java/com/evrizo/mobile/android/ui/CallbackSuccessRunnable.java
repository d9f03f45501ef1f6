package com.evrizo.mobile.android.ui;

import android.content.Intent;

/**
 * Run on the UI thread for each received broadcast. Only the CALLBACK_SUCCESS action is checked.
 */
public final class CallbackSuccessRunnable implements Runnable {
    public final Intent callIntent;

    public CallbackSuccessRunnable(final Intent intent) {
        callIntent = intent;
    }

    @Override
    public final void run() {
        if ("CALLBACK_SUCCESS".equals(callIntent.getAction())) {
            // The state extra is read but not acted upon
            callIntent.getBooleanExtra("state", true);
        }
    }
}
