package com.evrizo.mobile.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: the one Volley queue and the main-thread helpers.
 */
public class EvrizoApplication extends Application {
    private static EvrizoApplication instance;

    private RequestQueue requestQueue;

    public static EvrizoApplication getInstance() {
        return instance;
    }

    /**
     * Runs the runnable on the main looper after the delay.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The one request queue of the app, created on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
