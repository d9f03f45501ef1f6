package com.evrizo.mobile.android.ui;

import android.view.View;

/** Clears the content of the form's number input */
public final class ClearNumberListener implements View.OnClickListener {

	/** The activity owning the input */
	public final GettingStartedActivity activity;

	public ClearNumberListener(GettingStartedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setText also fires any text watchers attached to the number input.
		activity.binding.form.numberInput.setText("");
	}
}
