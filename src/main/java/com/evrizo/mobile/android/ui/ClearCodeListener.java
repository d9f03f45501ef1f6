package com.evrizo.mobile.android.ui;

import android.view.View;

/** Clears the content of the form's code input */
public final class ClearCodeListener implements View.OnClickListener {

	/** The activity owning the input */
	public final GettingStartedActivity activity;

	public ClearCodeListener(GettingStartedActivity activity) {		
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setText fires any text watchers on the input, just as a typed edit does.
		activity.binding.form.codeInput.setText("");
	}
}
