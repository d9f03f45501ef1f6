/*
 * Implements Call with fixed answers: only the uniqueId differs between objects. The queries
 * return Idle, false, zero, null or an empty list, and every action returns at once.
 * CallServiceImpl lists only CallImplCS calls, so its getCall never finds one of these.
 */
package com.evrizo.engine.sdk.telecom.impl;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallParty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The call of a connection before a real one is bound to it: an id, state Idle, and actions that
 * do nothing.
 */
public class DummyCall implements Call {
    /**
     * Random per object, so each has its own id even though nothing else tells them apart.
     */
    private final String uniqueId = UUID.randomUUID().toString();

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getCallId() {
        // Null, since no engine call backs it.
        return null;
    }

    @Override
    public CallStates getCallState() {
        return CallStates.Idle;
    }

    @Override
    public boolean isIncoming() {
        return false;
    }

    @Override
    public boolean isConference() {
        return false;
    }

    @Override
    public boolean isPending() {
        // False even though the state is Idle, unlike CallImplCS, which counts Idle as pending.
        return false;
    }

    @Override
    public boolean canResume() {
        return false;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getRemotePartyId() {
        return null;
    }

    @Override
    public String getRemotePartyDisplayName() {
        return null;
    }

    @Override
    public String getRemotePartyDisplayNumber() {
        return null;
    }

    @Override
    public List<CallParty> getParticipants() {
        // A new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public void answer() {
    }

    @Override
    public void hangup() {
    }

    @Override
    public void decline() {
    }

    @Override
    public void hold() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void mute() {
    }

    @Override
    public void unMute() {
    }

    @Override
    public void sendDTMF(char digit) {
    }
}
