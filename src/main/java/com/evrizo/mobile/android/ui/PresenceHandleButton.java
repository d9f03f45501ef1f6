/*
 * An image button whose background turns red for any nonzero notification count and transparent
 * for zero. Its icon is chosen from a presence state code.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evrizo.mobile.android.sonera.R;

public class PresenceHandleButton extends AppCompatImageButton {
    public PresenceHandleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PresenceHandleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfNotifications(int notificationCount) {
        // Negative counts are also nonzero and give the red background.
        if (notificationCount != 0) {
            this.setBackgroundColor(Color.RED);
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setState(int state) {
        // State 1 picks the red handle, 0 the green one and -1 the normal one. Any other value
        // returns without changing the current image.
        switch (state) {
            case 1:
                this.setImageResource(R.drawable.ic_handle_red_right);
                return;
            case 0:
                this.setImageResource(R.drawable.ic_handle_green_right);
                return;
            case -1:
                this.setImageResource(R.drawable.ic_handle_normal_right);
                return;
            default:
        }
    }
}
