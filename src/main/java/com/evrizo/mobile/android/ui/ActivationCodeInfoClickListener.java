/*
 * Click handler that loads the activation code info string and passes it to the static
 * GettingStartedActivity.showInfoPopup, anchored at the activity's activationCodeInfo view; the
 * clicked view itself is not used.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

/**
 * Shows the activation code info text at its info view.
 */
public final class ActivationCodeInfoClickListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public ActivationCodeInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String informationText = activity.getString(R.string.activation_code_info);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.activationCodeInfo,
                informationText);
    }
}
