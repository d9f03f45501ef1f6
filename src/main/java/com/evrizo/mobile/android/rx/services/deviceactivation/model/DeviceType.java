package com.evrizo.mobile.android.rx.services.deviceactivation.model;

/**
 * The kind of device that is activated, as the activation backend names it.
 */
public enum DeviceType {
    ANDROID("android");

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
