package com.evrizo.engine.sdk;

/**
 * Told of conferences: their creation, their parties, and the outcome of requests on them.
 */
public interface CallConferenceListener {
    enum CallConferenceRequest { Add }

    void onConferenceCreated(Call call);

    void onConferenceParticipantJoined(Call call, String participantId);

    /** This side left the conference: the conference call ended. */
    void onConferenceLeave(Call call);

    void onConferenceParticipantLeft(Call call, String participantId);

    void onConferenceRequestFailed(Call call, CallConferenceRequest request);

    void onConferenceRequestSucceeded(Call call, CallConferenceRequest request, String participantId);
}
