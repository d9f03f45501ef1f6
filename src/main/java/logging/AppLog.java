/*
 * Static wrappers over android.util.Log, one per level, that give call sites a single entry point;
 * the class holds no state and cannot be instantiated.
 */
package logging;

import android.util.Log;

/**
 * The app's log over android.util.Log.
 */
public final class AppLog {
    private AppLog() {
    }

    /**
     * level is passed through unchanged as a Log priority such as Log.INFO.
     */
    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
