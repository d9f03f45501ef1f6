/*
 * Stand-in for AndroidX Core's WindowInsetsControllerCompat: sets the light appearance of the bars
 * through the window's own WindowInsetsController.
 */
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    public WindowInsetsControllerCompat(Window window, View view) {
        // The view goes unused, and unlike AndroidX there is no fallback below API 30.
        controller = window.getInsetsController();
    }

    public void setAppearanceLightStatusBars(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    private void setAppearance(boolean light, int mask) {
        controller.setSystemBarsAppearance(light ? mask : 0, mask);
    }
}
