/*
 * Static read-only shortcuts to four backend values in MobileConfig; each returns null when its
 * key was never stored or was removed by MobileConfig.clear.
 */
package com.evrizo.mobile.android;

/**
 * The backend settings of the stored configuration.
 */
public final class ServerSettings {
    private ServerSettings() {
    }

    public static String getServerUrl() {
        return MobileConfig.getInstance().getString(MobileConfig.Keys.ServerUrl, null);
    }

    public static String getDomain() {
        return MobileConfig.getInstance().getString(MobileConfig.Keys.Domain, null);
    }

    public static String getUserId() {
        return MobileConfig.getInstance().getString(MobileConfig.Keys.UserId, null);
    }

    public static String getAuthToken() {
        return MobileConfig.getInstance().getString(MobileConfig.Keys.AuthToken, null);
    }
}
