package com.evrizo.engine.sdk;

/**
 * Told of each change of a call.
 */
public interface CallStateListener {
    enum TransferStatus { TransferSucceeded, TransferFailed }

    void onCallStateChanged(Call call, Call.CallStates state);

    void onCallTransferStatusChanged(Call call, TransferStatus transferStatus);

    void onCallRemotePartyChanged(Call call);

    void onCallDurationChanged(Call call, long duration);

    /** From 0 (unusable) to 1 (perfect). */
    void onCallQualityChanged(Call call, double quality);

    void onCallCapabilitiesChanged(Call call);
}
