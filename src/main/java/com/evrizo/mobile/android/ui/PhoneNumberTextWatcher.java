/*
 * Text watcher for the phone number field. After each change to a new text, it adds a leading "+"
 * when one is missing and asks the activity to revalidate the input.
 */
package com.evrizo.mobile.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Makes sure the phone number input starts with a "+" and revalidates the input on every change.
 */
public final class PhoneNumberTextWatcher implements TextWatcher {
    // Used to prevent infinite loops.
    public String lastText;
    public final GettingStartedActivity activity;

    public PhoneNumberTextWatcher(GettingStartedActivity activity) {
        this.activity = activity;
        lastText = "";
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String current = s.toString();
        // setText below triggers afterTextChanged again. For example, typing "1" produces "+1",
        // and the nested call differs from lastText "1", finds the prefix already there, and only
        // revalidates.
        if (!TextUtils.equals(current, lastText)) {
            lastText = current;

            // An empty field is left empty, without a lone "+".
            if (s.length() > 0 && !s.toString().startsWith("+")) {
                activity.binding.phoneNumberInput.setText("+" + s);
                // Moves the cursor to the end, because setText resets the selection.
                activity.binding.phoneNumberInput.setSelection(activity.binding.phoneNumberInput.getText().length());
            }

            activity.validateInput();
        }
    }
}
