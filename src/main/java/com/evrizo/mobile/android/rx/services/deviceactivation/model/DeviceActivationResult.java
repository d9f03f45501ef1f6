package com.evrizo.mobile.android.rx.services.deviceactivation.model;

import com.evrizo.mobile.android.MobileConfig;

import java.util.Map;

/**
 * The answer of the activation backend: the configuration to store, or the error to show.
 */
public final class DeviceActivationResult {
    private final Map<MobileConfig.Keys, String> payload;
    private final String error;

    public DeviceActivationResult(Map<MobileConfig.Keys, String> payload, String error) {
        this.payload = payload;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Map<MobileConfig.Keys, String> getPayload() {
        return payload;
    }

    public String getError() {
        return error;
    }
}
