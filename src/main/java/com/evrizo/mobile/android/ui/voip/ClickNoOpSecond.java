package com.evrizo.mobile.android.ui.voip;

import android.view.View;

/**
 * Listener that Does nothing
 */
public final class ClickNoOpSecond implements View.OnClickListener {
    /**
     * Takes the tap on slot two's conference hit area so it does nothing.
     */
    @Override
    public final void onClick(final View v) {//Do Nothing
    }
}
