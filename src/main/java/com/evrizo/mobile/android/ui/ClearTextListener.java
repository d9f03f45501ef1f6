package com.evrizo.mobile.android.ui;

import android.view.View;

public final class ClearTextListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public ClearTextListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clears only the PIN field; ClearSecondTextListener clears the password field.
        activity.binding.content.pinInput.setText("");
    }
}
