package com.evrizo.engine.sdk;

import java.util.List;

/**
 * The engine's calls: placing them, finding them, and the listeners that hear of them.
 */
public interface CallService {
    /** The call with this unique id, or null. */
    Call getCall(String uniqueId);

    /** The calls that have not ended, oldest first. */
    List<Call> getCalls();

    /**
     * Calls the number, through Telecom when self-managed calls are on. Lifecycle listeners hear
     * of the call once it exists.
     */
    void placeCall(String number);

    /**
     * Joins the second call into a conference on the first. Conference listeners hear of the
     * outcome of the Add request.
     */
    void mergeCalls(Call conference, Call other);

    void registerCallStateListener(CallStateListener listener);

    void unRegisterCallStateListener(CallStateListener listener);

    void registerCallServiceListener(CallLifecycleListener listener);

    void unregisterCallServiceListener(CallLifecycleListener listener);

    void registerCallConferenceListener(CallConferenceListener listener);

    void unRegisterCallConferenceListener(CallConferenceListener listener);

    void registerCallDtmfToneListener(CallDtmfToneListener listener);

    void unRegisterCallDtmfToneListener(CallDtmfToneListener listener);
}
