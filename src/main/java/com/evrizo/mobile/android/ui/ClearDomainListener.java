package com.evrizo.mobile.android.ui;

import android.view.View;

/** Clears the content of the domain input */
public final class ClearDomainListener implements View.OnClickListener {

	/** The activity owning the input */
	public final GettingStartedActivity activity;

	public ClearDomainListener(GettingStartedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setText also fires any text watchers attached to the domain input.
		activity.binding.domainInput.setText("");
	}
}
