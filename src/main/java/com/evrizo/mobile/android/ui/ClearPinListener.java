package com.evrizo.mobile.android.ui;

import android.view.View;

public final class ClearPinListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public ClearPinListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clears only the PIN field; ClearContentPasswordListener clears the password field.
        activity.binding.content.pinInput.setText("");
    }
}
