/*
 * Groups the runtime permissions by feature and checks them against the application context.
 */
package com.evrizo.mobile.android.permissions;

import android.Manifest;
import android.content.pm.PackageManager;

import com.evrizo.mobile.android.EvrizoApplication;

/**
 * The permissions the app asks for, by feature.
 */
public final class PermissionsHandler {
    private static final PermissionsHandler INSTANCE = new PermissionsHandler();

    /**
     * Instance fields, not static ones, so callers reach them through getInstance().
     */
    public final String[] PERMISSIONS_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public final String[] PERMISSIONS_PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    public final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS};

    public static PermissionsHandler getInstance() {
        return INSTANCE;
    }

    /**
     * True when the app holds every one of the permissions.
     */
    public static boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (EvrizoApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
