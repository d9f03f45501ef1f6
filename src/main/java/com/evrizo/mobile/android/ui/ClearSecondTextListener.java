package com.evrizo.mobile.android.ui;

import android.view.View;

public final class ClearSecondTextListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public ClearSecondTextListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
            // Clears only the password field; ClearTextListener clears the PIN field.
            activity.binding.content.passwordInput.setText("");
    }

}
