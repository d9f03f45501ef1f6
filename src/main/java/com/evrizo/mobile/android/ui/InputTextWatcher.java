package com.evrizo.mobile.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Handles the events when the user input changes */
public final class InputTextWatcher implements TextWatcher {

	/** Selects the handler: 0 validates the form, any other value passes the text on */
	public final int mode;
	/** The activity handling the events when the user input changes */
	public final GettingStartedActivity activity;

	public InputTextWatcher(GettingStartedActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Only afterTextChanged reacts. Mode 0 revalidates the whole form and ignores the text.
		// Any other mode passes the edited text to handleInputChanged.
		switch (mode) {
			case 0:
				activity.validateForm();
				break;
			default:
				activity.handleInputChanged(s);
				break;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
