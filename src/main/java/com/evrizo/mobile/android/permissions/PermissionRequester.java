package com.evrizo.mobile.android.permissions;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

import logging.AppLog;
import permissions.ConnectionServiceListener;
import permissions.MicrophonePermissionHelper;
import permissions.PhonePermissionHelper;

/**
 * Asks for the permissions that calls need, the phone permission first, then the microphone, each
 * through its helper's dialog. Refusing the microphone shows the main screen's dialog that ends it.
 */
public final class PermissionRequester implements ConnectionServiceListener {
    private final AppCompatActivity activity;
    private final String key;
    private final PhonePermissionHelper phoneHelper;
    private final MicrophonePermissionHelper microphoneHelper;

    /**
     * The key names the screen that asks, in the log.
     */
    public PermissionRequester(ActivityResultRegistry registry, AppCompatActivity activity, String key) {
        this.activity = activity;
        this.key = key;
        phoneHelper = new PhonePermissionHelper(registry, activity, this, true, false);
        microphoneHelper = new MicrophonePermissionHelper(registry, activity, this, true);
    }

    public void request() {
        PermissionsHandler permissions = PermissionsHandler.getInstance();
        AppLog.debug("PermissionRequester", "Requesting permissions for " + key);
        if (!PermissionsHandler.hasPermissions(permissions.PERMISSIONS_PHONE)) {
            phoneHelper.showDialog(activity, false);
        } else if (!PermissionsHandler.hasPermissions(permissions.PERMISSIONS_MICROPHONE)) {
            microphoneHelper.showDialog(activity, false);
        }
    }

    @Override
    public void onPermissionDenied() {
        ((MainFragmentActivity) activity).showPermissionsRequiredDialog();
    }
}
