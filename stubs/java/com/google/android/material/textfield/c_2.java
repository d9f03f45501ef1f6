/*
 * Stand-in for Material's clear-text end icon: the icon clears the edit text and shows only while
 * there is text.
 */
package com.google.android.material.textfield;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.emoji2.emojipicker.x_2;

public class c_2 {
    public final EditText i;
    private final View icon;

    public c_2(EditText editText, View icon) {
        this.i = editText;
        this.icon = icon;
        icon.setOnClickListener(new x_2(this, 1));
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                p();
            }
        });
        p();
    }

    /** Shows the icon only while there is text. */
    public void p() {
        icon.setVisibility(i.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
