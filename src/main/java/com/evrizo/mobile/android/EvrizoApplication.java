package com.evrizo.mobile.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

/**
 * The application: the one Volley queue, the VoIP engine and the main-thread helpers.
 */
public class EvrizoApplication extends Application {
    private static EvrizoApplication instance;

    private RequestQueue requestQueue;
    private Engine engine;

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

    /**
     * The VoIP engine, made once the app is configured; null before. Its calls go through Telecom
     * when the call service is available.
     */
    public synchronized Engine getEngine() {
        if (engine == null && MobileConfig.getInstance().isConfigured()) {
            engine = new Engine(this);
            engine.getCallService().registerCallServiceListener(VoipCallsController.getInstance());
            if (isCallServiceAvailable()) {
                engine.useSelfManagedConnectionService(true);
            }
        }
        return engine;
    }

    /**
     * Self-managed calls are enabled (until the user turns them down) and the phone permission is
     * held.
     */
    public boolean isCallServiceAvailable() {
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, true)
                && PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().PERMISSIONS_PHONE);
    }
}
