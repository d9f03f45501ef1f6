package com.evrizo.mobile.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrizo.mobile.android.eventchannel.EventChannel;

import java.util.Collections;
import java.util.HashSet;

import compat.ReceiverRegistry;

/**
 * The application: the one Volley queue and the main-thread helpers.
 */
public class EvrizoApplication extends Application {
    private static EvrizoApplication instance;

    private RequestQueue requestQueue;
    private EventChannel eventChannel;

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
        ReceiverRegistry.register(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startEventChannel();
            }
        }, new IntentFilter(MobileConfig.class.getName()));
        startEventChannel();
    }

    /**
     * Creates the one event channel once a configuration is stored, and keeps it.
     */
    private void startEventChannel() {
        MobileConfig config = MobileConfig.getInstance();
        if (eventChannel == null && config.isConfigured()) {
            eventChannel = new EventChannel(ServerSettings.getServerUrl() + "/eventchannel",
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    config.getString(MobileConfig.Keys.Ticket, ""), new HashSet<>(Collections.singleton("calls")));
        }
    }

    public EventChannel getEventChannel() {
        return eventChannel;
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
