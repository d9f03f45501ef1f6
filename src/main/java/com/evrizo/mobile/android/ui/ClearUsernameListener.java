/*
 * Click handler that empties the username input of the GettingStartedActivity it was built with
 * and leaves every other field unchanged.
 */
package com.evrizo.mobile.android.ui;

import android.view.View;

/** Clears the content of the username input */
public final class ClearUsernameListener implements View.OnClickListener {

	public final GettingStartedActivity activity;

	public ClearUsernameListener(GettingStartedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.binding.usernameInput.setText("");
	}
}
