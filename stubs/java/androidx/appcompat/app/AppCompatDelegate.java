/*
 * Stand-in for AppCompat's AppCompatDelegate: the app-wide night mode. The app only ever sets the
 * mode that the system already uses (BitmapUtils.getNightMode reads it from the configuration), so
 * there is nothing to apply or keep.
 */
package androidx.appcompat.app;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    public static void setDefaultNightMode(int mode) {
    }
}
