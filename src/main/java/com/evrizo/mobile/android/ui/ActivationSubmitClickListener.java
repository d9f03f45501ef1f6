/*
 * Submits the activation-code form. It switches the activate button to its spinner, disables the
 * button and the phone input, then asks the view model to activate with the username and phone
 * number. An ActivationResultObserver in mode 0 observes the returned LiveData, with the activity
 * as lifecycle owner.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType;

/**
 * Sends the device activation request and observes its result.
 */
public final class ActivationSubmitClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public ActivationSubmitClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // disable UI, show loading.
        activity.binding.activateButtonText.setVisibility(View.GONE);
        activity.binding.activateProgress.setVisibility(View.VISIBLE);
        activity.binding.activationMessage.setVisibility(View.GONE);

        activity.binding.activateButton.setEnabled(false);
        activity.binding.phoneNumberInput.setEnabled(false);

        if (!activity.useSavedUsername) {
            activity.binding.savedUsernameView.setVisibility(View.GONE);
        }

        // When useSavedUsername is set, savedUsername is sent and the username field is ignored;
        // otherwise the typed text is sent as is, even if it is empty.
        String username = activity.useSavedUsername ? activity.savedUsername : activity.binding.usernameInput.getText().toString();
        String phone = activity.binding.phoneNumberInput.getText().toString();

        // The same phone string fills both the second and the third argument.
        activity.viewModel.activate(username, phone, phone,
                DeviceType.ANDROID.getType()).observe(activity, new ActivationResultObserver(activity, 0));
    }
}
