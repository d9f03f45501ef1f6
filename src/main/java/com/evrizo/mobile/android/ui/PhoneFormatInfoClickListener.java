/*
 * Click handler that loads the phone format info string and shows it through
 * GettingStartedActivity.showInfoPopup, anchored at the activity's phoneFormatInfo view.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.sonera.R;

/**
 * Shows the phone format info text at its info view.
 */
public final class PhoneFormatInfoClickListener implements View.OnClickListener {

    public final GettingStartedActivity activity;

    public PhoneFormatInfoClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String informationText = activity.getString(R.string.phone_format_info);
        GettingStartedActivity.showInfoPopup(activity, activity.binding.phoneFormatInfo,
                informationText);
    }
}
