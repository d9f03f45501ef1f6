/*
 * Relays call-state changes from TelephonyManager to one callback, between start and stop, through
 * the deprecated PhoneStateListener API.
 */
package com.evrizo.mobile.android;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells a callback of the phone's call state (TelephonyManager.CALL_STATE_*) while started.
 */
public class PhoneStateMonitor {
    public interface PhoneStateCallback {
        void onCallStateChanged(int callState);
    }

    private final TelephonyManager telephonyManager =
            EvrizoApplication.getInstance().getSystemService(TelephonyManager.class);
    private PhoneStateListener listener;

    @SuppressWarnings("deprecation")
    public void start(PhoneStateCallback stateCallback) {
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // The phone number the platform passes is dropped; only the state integer reaches
                // the callback.
                stateCallback.onCallStateChanged(state);
            }
        };
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @SuppressWarnings("deprecation")
    public void stop() {
        if (listener != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            // Clearing the field makes a second stop a no-op.
            listener = null;
        }
    }
}
