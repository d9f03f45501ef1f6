/*
 * A TimePicker that returns null as its saved state when the superclass's state saving throws
 * NullPointerException, instead of crashing. Any other throwable is rethrown unchanged.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class OllesTimePicker extends TimePicker {
    public OllesTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public OllesTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcel;

        // Save no state when the superclass throws NullPointerException.
        try {
            parcel = super.onSaveInstanceState();
        } catch (NullPointerException ignored) {
            // Returning null means no saved state is recorded for this picker.
            parcel = null;
        } catch (Throwable throwable) {
            throw throwable;
        }
        return parcel;
    }
}
