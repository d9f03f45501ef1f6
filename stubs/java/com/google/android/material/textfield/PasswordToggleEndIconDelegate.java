/*
 * Stand-in for Material's password-toggle end icon: the icon masks or shows the password and is
 * checked while the password shows.
 */
package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.emoji2.emojipicker.SharedClickListener;

public class PasswordToggleEndIconDelegate {
    public final EditText editText;
    private final CheckBox icon;

    public PasswordToggleEndIconDelegate(EditText editText, CheckBox icon) {
        this.editText = editText;
        this.icon = icon;
        icon.setOnClickListener(new SharedClickListener(this, 3));
        refreshIconState();
    }

    /** Checks the icon while the password shows. */
    public void refreshIconState() {
        icon.setChecked(!(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
