package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.ui.SlideMenuItem;

/**
 * A fragment with a selected item; null clears the selection.
 */
public interface SelectableFragment {
    void select(SlideMenuItem item);
}
