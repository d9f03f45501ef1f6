package com.evrizo.engine.sdk;

/**
 * Told when calls come and go.
 */
public interface CallLifecycleListener {
    void onCallCreated(Call call);

    void onCallTerminated(Call call);

    /** Telecom asks the app to show its incoming-call screen for a ringing call. */
    default void onShowIncomingCallUi(Call call) {
    }
}
