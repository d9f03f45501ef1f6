package com.evrizo.mobile.android.ui;

import android.view.View;

public final class ClearContentPasswordListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public ClearContentPasswordListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
            // Clears only the password field; ClearPinListener clears the PIN field.
            activity.binding.content.passwordInput.setText("");
    }

}
