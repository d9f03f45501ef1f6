package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

/**
 * Shows the username info text at its info view in the login form.
 */
public final class UsernameInfoClickListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public UsernameInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Anchors the info popup at the login form's username info view and fills it with the
        // matching string resource.
        String informationText = activity.getString(R.string.username_info_text);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.loginForm.usernameInfo,
                informationText);
    }
}
