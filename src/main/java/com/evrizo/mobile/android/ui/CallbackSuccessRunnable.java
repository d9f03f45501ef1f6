package com.evrizo.mobile.android.ui;

import android.content.Intent;

/**
 * Run on the UI thread for each received broadcast. Only the CALLBACK_SUCCESS action is checked.
 */
public final class CallbackSuccessRunnable implements Runnable {
    public final Intent intent;

    public CallbackSuccessRunnable(final Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        if ("CALLBACK_SUCCESS".equals(intent.getAction())) {
            // The state extra is read but not acted upon
            intent.getBooleanExtra("state", true);
        }
    }
}
