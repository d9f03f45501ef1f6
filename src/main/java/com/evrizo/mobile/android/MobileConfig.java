/*
 * Keeps the app's settings in a private SharedPreferences file named "MobileConfig", with each
 * value keyed by the name of its Keys constant. One shared instance is built lazily from the
 * application object and is rebuilt if that object changes. The single-value setters write
 * asynchronously with apply. saveConfiguration and clear write a whole batch with commit:
 * saveConfiguration compares isConfigured before and after the write to send a broadcast inside
 * the package, and clear also removes the contact-sync accounts.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import sync.SyncHelper;

/**
 * The app's configuration over its SharedPreferences: the activation result, the call settings
 * and the address of the activation backend.
 */
public class MobileConfig {
    public static final String INITIAL_CONFIG = "INITIAL_CONFIG";

    /**
     * Each constant's name is its preference key, so renaming a constant leaves the value stored
     * under the old name unread; DeviceActivationViewModel also derives JSON field names from
     * these names.
     */
    public enum Keys {
        Username, ServerUrl, Domain, UserId, AuthToken, Ticket, AnswerPlace,
        SelfManagedConnectionService, ActivationUrl
    }

    private static MobileConfig instance;

    public final SharedPreferences preferences;
    private final Context context;

    private MobileConfig(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("MobileConfig", Context.MODE_PRIVATE);
    }

    public static synchronized MobileConfig getInstance() {
        EvrizoApplication application = EvrizoApplication.getInstance();
        // Rebuilt whenever the captured Context is not the current application object, so the
        // instance never keeps an older Context.
        if (instance == null || instance.context != application) {
            instance = new MobileConfig(application);
        }
        return instance;
    }

    public String getString(Keys key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void setString(Keys key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public boolean getBoolean(Keys key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public void setBoolean(Keys key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public String getUsername() {
        return getString(Keys.Username, null);
    }

    public boolean isConfigured() {
        // Username and ServerUrl must both be present and non-empty; an empty string counts as
        // unset.
        return !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getString(Keys.ServerUrl, null));
    }

    /**
     * Stores a configuration. The first one is announced by the broadcast named after this class
     * with INITIAL_CONFIG true.
     */
    public void saveConfiguration(Map<Keys, String> values) {
        // Sampled before the write, so the broadcast goes out only on the call that first supplies
        // both Username and ServerUrl.
        boolean initial = !isConfigured();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<Keys, String> entry : values.entrySet()) {
            editor.putString(entry.getKey().name(), entry.getValue());
        }
        // commit writes synchronously, so the values are on disk before the broadcast is sent.
        editor.commit();
        if (initial && isConfigured()) {
            context.sendBroadcast(new Intent(MobileConfig.class.getName())
                    .setPackage(context.getPackageName())
                    .putExtra(INITIAL_CONFIG, true));
        }
    }

    /**
     * Removes the stored configuration and, with it, the app's contact-sync accounts.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        // ActivationUrl and SelfManagedConnectionService are not in this list, so they survive a
        // clear.
        for (Keys key : new Keys[]{Keys.Username, Keys.ServerUrl, Keys.Domain, Keys.UserId, Keys.AuthToken,
                Keys.Ticket, Keys.AnswerPlace}) {
            editor.remove(key.name());
        }
        editor.commit();
        // The cast relies on the Context being the application object, which getInstance ensures.
        SyncHelper.getInstance().removeSyncAccount((EvrizoApplication) context);
    }
}
