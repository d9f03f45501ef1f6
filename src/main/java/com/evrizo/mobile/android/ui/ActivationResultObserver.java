/*
 * Receives the activation results emitted by the LiveData that a submit listener observes, and
 * routes each one back into the activity. Mode 0 serves the activation-code form and any other
 * mode serves the password form. On success both modes pass the payload to completeActivation, and
 * on error both pass the error to showActivationError.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult;

/**
 * Handler for an activation result, which completes the activation or shows the error.
 */
public final class ActivationResultObserver implements Observer<DeviceActivationResult> {
    /**
     * ActivationSubmitClickListener passes 0 and CredentialSubmitClickListener passes 1; the value
     * only selects the branch in onChanged.
     */
    public final int mode;
    public final GettingStartedActivity activity;

    public ActivationResultObserver(GettingStartedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(DeviceActivationResult result) {
        switch (mode) {
            case 0:
                if (result.isSuccessful() && result.getPayload() != null) { // activation was successful
                    activity.activationPending = false;
                    activity.completeActivation(result.getPayload());
                }
                // This is a separate if, not an else, so a result that carries both a payload and
                // an error completes the activation and then also shows the error.
                if (result.getError() != null) { // an error has occurred
                    activity.showActivationError(result.getError());
                }
                return;
            default:
                if (result.isSuccessful() && result.getPayload() != null) { // activation was successful
                    activity.onLoginSucceeded();
                    activity.completeActivation(result.getPayload());
                } else if (result.getError() != null) { // an error has occurred
                    // Restores the login button that CredentialSubmitClickListener switched to a
                    // disabled spinner, so the user can submit again; on success the button stays
                    // in that state.
                    activity.binding.loginForm.progress.setVisibility(View.GONE);
                    activity.binding.loginForm.buttonText.setVisibility(View.VISIBLE);
                    activity.binding.loginForm.button.setEnabled(true);
                    activity.showActivationError(result.getError());
                }
                return;
        }
    }
}
