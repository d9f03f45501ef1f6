/*
 * Stand-in for Material's clear-text end icon: the icon clears the edit text and shows only while
 * there is text.
 */
package com.google.android.material.textfield;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.emoji2.emojipicker.SharedClickListener;

public class ClearTextEndIconDelegate {
    public final EditText editText;
    private final View icon;

    public ClearTextEndIconDelegate(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
        icon.setOnClickListener(new SharedClickListener(this, 1));
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refreshIconState();
            }
        });
        refreshIconState();
    }

    /** Shows the icon only while there is text. */
    public void refreshIconState() {
        icon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
