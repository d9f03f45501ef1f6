package com.evrizo.engine.sdk;

import java.util.List;

/**
 * One call of the engine, as the app sees it.
 */
public interface Call {
    enum CallStates {
        Idle, Calling, CallingWithEarlyMedia, Ringing, Busy, Rejected, Failed, Connected, OnHold,
        RemoteHold, Resuming, Connecting, Transferring, Hangup, Holding, BlindTransferring, Declined,
        Terminating, Terminated
    }

    /** The SDK's own id of the call. */
    String getUniqueId();

    /** The SIP call id. */
    String getCallId();

    CallStates getCallState();

    boolean isIncoming();

    boolean isConference();

    /** Not answered yet. */
    boolean isPending();

    /** Held by this side, so resume can take it back. */
    boolean canResume();

    /** Seconds since the call connected; 0 before. */
    long getDuration();

    String getRemotePartyId();

    String getRemotePartyDisplayName();

    String getRemotePartyDisplayNumber();

    /** The parties of a conference (an ArrayList), empty for a plain call. */
    List<CallParty> getParticipants();

    void answer();

    void hangup();

    void decline();

    void hold();

    void resume();

    void mute();

    void unMute();

    void sendDTMF(char digit);
}
