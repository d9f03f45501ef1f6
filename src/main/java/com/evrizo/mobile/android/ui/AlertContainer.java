package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds at most one alert view. An alert that is showing slides up out of sight and the new one
 * slides back in; clearing slides the alert out. currentAlertId is the id of the alert shown, -1
 * when empty.
 */
public class AlertContainer extends FrameLayout {
    public int currentAlertId = -1;

    public AlertContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAlert(View alert, int alertId) {
        if (currentAlertId == -1) {
            animate().translationY(0f).setListener(new AlertContainerStartListener(this, alert)).start();
        } else {
            animate().translationY(-getHeight()).setListener(new AlertContainerAnimationListener(this, alert, animate())).start();
        }
        currentAlertId = alertId;
    }

    public void clearAlert() {
        animate().translationY(-getHeight()).setListener(new AlertContainerClearListener(this)).start();
    }
}
