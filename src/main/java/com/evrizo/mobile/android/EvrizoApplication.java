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
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.eventchannel.EventChannel;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

import java.util.Collections;
import java.util.HashSet;

import calls.ActiveCallManager;
import calls.CallFormatter;
import compat.ReceiverRegistry;
import sync.SyncHelper;

/**
 * The application: the one Volley queue, the VoIP engine and the main-thread helpers.
 */
public class EvrizoApplication extends Application {
    private static EvrizoApplication instance;

    private RequestQueue requestQueue;
    private EventChannel eventChannel;
    private Engine engine;
    private ActiveCallManager activeCallManager;
    private CallFormatter callFormatter;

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
                onConfigured();
            }
        }, new IntentFilter(MobileConfig.class.getName()));
        onConfigured();
    }

    /**
     * Once a configuration is stored: finds the user's contact-sync account, and creates the one
     * event channel and keeps it.
     */
    private void onConfigured() {
        MobileConfig config = MobileConfig.getInstance();
        if (!config.isConfigured()) {
            return;
        }
        SyncHelper.getInstance().findAccount(this);
        if (eventChannel == null) {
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

    /**
     * The floating call overlay.
     */
    public synchronized ActiveCallManager getActiveCallManager() {
        if (activeCallManager == null) {
            activeCallManager = new ActiveCallManager(this);
        }
        return activeCallManager;
    }

    public synchronized CallFormatter getCallFormatter() {
        if (callFormatter == null) {
            callFormatter = new CallFormatter(this);
        }
        return callFormatter;
    }

    /**
     * The call's stored avatar changed: the overlay shows it if it shows the call.
     */
    public void refreshCallAvatar(Call call) {
        Call shown = getActiveCallManager().getOverlay().call;
        if (shown != null && shown.getUniqueId().equals(call.getUniqueId())) {
            getActiveCallManager().updateCall(call);
        }
    }
}
