/*
 * Stand-in for Material's password-toggle end icon: the icon masks or shows the password and is
 * checked while the password shows.
 */
package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.emoji2.emojipicker.x_2;

public class n_2 {
    public final EditText f;
    private final CheckBox icon;

    public n_2(EditText editText, CheckBox icon) {
        this.f = editText;
        this.icon = icon;
        icon.setOnClickListener(new x_2(this, 3));
        p();
    }

    /** Checks the icon while the password shows. */
    public void p() {
        icon.setChecked(!(f.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
