package com.evrizo.mobile.android.ui;

import android.view.View;

/** Clears the content of the password input */
public final class ClearPasswordListener implements View.OnClickListener {

	/** The activity owning the input */
	public final GettingStartedActivity activity;

	public ClearPasswordListener(GettingStartedActivity activity) {		
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setText also fires any text watchers attached to the password input.
		activity.binding.passwordInput.setText("");
	}
}
