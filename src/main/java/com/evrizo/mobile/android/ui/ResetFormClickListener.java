/*
 * On click, returns the GettingStartedActivity's form to its editable starting state. It unlocks
 * input, enables the name, email and code fields and buttons, restores their icons to full
 * opacity, empties the code text, and hides the progress bar and status text.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

/** Resets the GettingStartedActivity's user interface */
public final class ResetFormClickListener implements View.OnClickListener {

	/** The activity whose UI is reset */
	public final GettingStartedActivity activity;

	public ResetFormClickListener(GettingStartedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.inputLocked = false;
		activity.binding.form.nameField.setEnabled(true);
		activity.binding.form.nameIcon.setAlpha(1.0f);
		activity.binding.form.nameButton.setEnabled(true);
		activity.binding.form.emailField.setEnabled(true);
		activity.binding.form.emailIcon.setAlpha(1.0f);
		activity.binding.form.emailButton.setEnabled(true);
		activity.binding.form.codeInput.setEnabled(true);
		activity.binding.form.codeInput.setText("");
		activity.binding.form.codeIcon.setAlpha(1.0f);
		activity.binding.form.codeButton.setEnabled(true);
		// Submit is left disabled even though the inputs are re-enabled, so a freshly reset form
		// cannot be submitted until other code enables the button again.
		activity.binding.form.submitButton.setEnabled(false);
		activity.binding.form.progressBar.setVisibility(View.GONE);
		activity.binding.form.statusText.setVisibility(View.GONE);
	}
}
