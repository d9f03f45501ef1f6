/*
 * Stand-in for Material's dropdown-menu end icon: the icon opens or closes the dropdown.
 */
package com.google.android.material.textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.emoji2.emojipicker.x_2;

public class g_2 {
    private final AutoCompleteTextView autoCompleteTextView;

    public g_2(AutoCompleteTextView autoCompleteTextView, View icon) {
        this.autoCompleteTextView = autoCompleteTextView;
        icon.setOnClickListener(new x_2(this, 2));
    }

    /** Opens the dropdown, or closes it when it shows. */
    public void t() {
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.showDropDown();
        }
    }
}
