package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

/**
 * Shows the password info text at its info view in the login form.
 */
public final class PasswordInfoClickListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public PasswordInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Anchors the info popup at the login form's password info view and fills it with the
        // matching string resource.
        String informationText = activity.getString(R.string.enter_your_password);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.loginForm.passwordInfo,
                informationText);
    }
}
