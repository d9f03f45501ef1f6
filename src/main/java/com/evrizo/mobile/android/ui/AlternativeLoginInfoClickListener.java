/*
 * Click handler that loads the alternative login description and shows it through
 * GettingStartedActivity.showInfoPopup, anchored at the activity's alternativeLoginInfo view.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

/**
 * Shows the alternative login description at its info view.
 */
public final class AlternativeLoginInfoClickListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public AlternativeLoginInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String informationText = activity.getString(R.string.alternative_login_description);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.alternativeLoginInfo,
                informationText);
    }
}
