/*
 * Submits the password login form. It switches the login button to its disabled spinner, reads the
 * username, phone and password inputs, and calls the view model's activateWithPassword. An
 * ActivationResultObserver in mode 1 observes the result and restores the button on error.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType;

/**
 * Sends the device activation request together with the password and observes its result.
 */
public final class CredentialSubmitClickListener implements View.OnClickListener {
    public final GettingStartedActivity activity;

    public CredentialSubmitClickListener(GettingStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // disable UI, show loading.
        activity.binding.loginForm.buttonText.setVisibility(View.GONE);
        activity.binding.loginForm.progress.setVisibility(View.VISIBLE);
        activity.binding.loginForm.button.setEnabled(false);

        // Unlike the activation-code submit, this always reads the typed username and never uses
        // savedUsername.
        String username = activity.binding.usernameInput.getText().toString();
        String phone = activity.binding.phoneNumberInput.getText().toString();
        String password = activity.binding.passwordInput.getText().toString();

        activity.viewModel.activateWithPassword(username, phone, phone,
                DeviceType.ANDROID.getType(), password)
                .observe(activity, new ActivationResultObserver(activity, 1));
    }
}
