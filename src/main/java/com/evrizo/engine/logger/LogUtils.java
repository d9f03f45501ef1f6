/*
 * Forwards the engine's log calls to android.util.Log at debug, info, warning and error levels,
 * keeping the same tag.
 */
package com.evrizo.engine.logger;

import android.util.Log;

/**
 * The engine SDK's log over android.util.Log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message, String detail) {
        // The detail is appended straight after the message, with no separator.
        Log.w(tag, message + detail);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
