/*
 * When clicked, shows the verification-code help text in an info popup anchored to the activity's
 * info view, reading the string from the activity's resources each time.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

public final class VerificationInfoClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public VerificationInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String message = activity.getString(R.string.verification_code_information);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.content.infoView, message);
    }
}
