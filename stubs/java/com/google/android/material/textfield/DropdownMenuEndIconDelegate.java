/*
 * Stand-in for Material's dropdown-menu end icon: the icon opens or closes the dropdown.
 */
package com.google.android.material.textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.emoji2.emojipicker.SharedClickListener;

public class DropdownMenuEndIconDelegate {
    private final AutoCompleteTextView autoCompleteTextView;

    public DropdownMenuEndIconDelegate(AutoCompleteTextView autoCompleteTextView, View icon) {
        this.autoCompleteTextView = autoCompleteTextView;
        icon.setOnClickListener(new SharedClickListener(this, 2));
    }

    /** Opens the dropdown, or closes it when it shows. */
    public void showHideDropdown() {
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.showDropDown();
        }
    }
}
