/*
 * An image button that shows the VoIP handle icon when VoIP is available and the normal left
 * handle icon otherwise. setVoipAvailable replaces the image on every call and stores no other
 * state.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evrizo.mobile.android.sonera.R;

public class VoIPStatusHandleButton extends AppCompatImageButton {
    public VoIPStatusHandleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VoIPStatusHandleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setVoipAvailable(boolean voipAvailable) {
        if (voipAvailable) {
            this.setImageResource(R.drawable.ic_handle_voip);
            return;
        }

        this.setImageResource(R.drawable.ic_handle_normal_left);
    }
}
