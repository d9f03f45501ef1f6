package com.evrizo.mobile.android.ui.fragments;

/**
 * A fragment that can close itself.
 */
public interface ClosableFragment {
    void close(boolean allowStateLoss, boolean animated);
}
