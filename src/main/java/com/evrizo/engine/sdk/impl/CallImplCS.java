/*
 * Holds one engine call on the app side, known to the engine by callId and to the app and Telecom
 * by a random uniqueId. Actions such as hangup, decline, hold and resume first move the state
 * through CallServiceImpl.changeState, so state listeners hear the in-between state, and then ask
 * the CallManager. The final state comes later, when CallServiceImpl turns the engine's report
 * into another changeState. setState is the one place that drives the ring, the call audio and the
 * connect and end times that getDuration reads.
 */
package com.evrizo.engine.sdk.impl;

import android.os.SystemClock;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.engine.sdk.telecom.CallConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A call of the engine. Actions go to the engine's call layer; the state, the duration and the
 * conference parties follow what the engine reports through CallServiceImpl.
 */
public class CallImplCS implements Call {
    private final CallServiceImpl service;
    private final CallManager manager;
    /**
     * Made once per object, so it differs from callId; CallServiceImpl.getCall and the Telecom
     * extras find calls by it.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    private final String callId;
    private final boolean incoming;
    private CallStates state;
    /**
     * Package-private so CallServiceImpl can fill the remote fields for incoming calls, dialed
     * calls and party changes without setters.
     */
    String remoteId;
    String remoteName;
    String remoteNumber;
    boolean conference;
    /**
     * Filled only by CallServiceImpl.onParticipantJoined and trimmed by onParticipantLeft;
     * getParticipants hands out copies.
     */
    final ArrayList<CallParty> participants = new ArrayList<>();
    /**
     * Elapsed-realtime milliseconds; zero means the call never connected, which both setState and
     * getDuration test for.
     */
    private long connectedAt;
    private long endedAt;
    CallConnection connection;
    private AudioController audioController;

    CallImplCS(CallServiceImpl service, CallManager manager, AudioController audioController,
               String callId, boolean incoming, CallStates state) {
        this.service = service;
        this.manager = manager;
        this.audioController = audioController;
        this.callId = callId;
        this.incoming = incoming;
        this.state = state;
    }

    /** The Telecom connection that mirrors this call. */
    public void setCallConnection(CallConnection connection) {
        this.connection = connection;
    }

    public void setAudioController(AudioController audioController) {
        this.audioController = audioController;
    }

    /** Moves to the state, with the ring while ringing and call audio once connected. */
    void setState(CallStates newState) {
        // Leaving Ringing for any state, even Ringing again, stops the ring first.
        if (state == CallStates.Ringing) {
            audioController.stopSound();
        }
        state = newState;
        if (state == CallStates.Ringing) {
            audioController.ring();
        } else if (state == CallStates.Connected) {
            // Set only on the first connect, so a call resumed from hold back to Connected keeps
            // counting from its first start.
            if (connectedAt == 0) {
                connectedAt = SystemClock.elapsedRealtime();
            }
            audioController.startCallAudio();
        } else if (state == CallStates.Terminated) {
            endedAt = SystemClock.elapsedRealtime();
        }
    }

    CallParty toParty() {
        // Falls back to callId when the remote id is unknown; the last argument is the call id
        // that onParticipantLeft matches parties by.
        return new CallParty(remoteId != null ? remoteId : callId, remoteName, remoteNumber, callId);
    }

    /** Ends on this side: hangup or decline once the call is past them is ignored. */
    private void end(CallStates ending) {
        // The state changes before the engine is asked, so when the engine later reports ENDED the
        // call is already Terminating or Declined and is not marked Hangup.
        if (state != CallStates.Declined && state != CallStates.Terminating && state != CallStates.Terminated) {
            service.changeState(this, ending);
            manager.hangup(callId);
        }
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public CallStates getCallState() {
        return state;
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public boolean isConference() {
        return conference;
    }

    @Override
    public boolean isPending() {
        return state == CallStates.Idle || state == CallStates.Calling || state == CallStates.CallingWithEarlyMedia
                || state == CallStates.Ringing || state == CallStates.Connecting;
    }

    @Override
    public boolean canResume() {
        return state == CallStates.OnHold;
    }

    @Override
    public long getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        // Whole seconds, truncated: connectedAt 10000 and endedAt 75500 give 65500 / 1000 = 65;
        // while the call is live, the current clock is used in place of endedAt.
        return ((endedAt != 0 ? endedAt : SystemClock.elapsedRealtime()) - connectedAt) / 1000;
    }

    @Override
    public String getRemotePartyId() {
        return remoteId;
    }

    @Override
    public String getRemotePartyDisplayName() {
        return remoteName;
    }

    @Override
    public String getRemotePartyDisplayNumber() {
        return remoteNumber;
    }

    @Override
    public List<CallParty> getParticipants() {
        // A copy, so callers cannot change the conference's own list.
        return new ArrayList<>(participants);
    }

    @Override
    public void answer() {
        // The state is left alone here; it becomes Connected when the engine reports CONNECTED.
        manager.answer(callId);
    }

    @Override
    public void hangup() {
        end(CallStates.Terminating);
    }

    @Override
    public void decline() {
        end(CallStates.Declined);
    }

    @Override
    public void hold() {
        // Only a connected call can be held; Holding lasts until the engine's HELD report makes it
        // OnHold.
        if (state == CallStates.Connected) {
            service.changeState(this, CallStates.Holding);
            manager.hold(callId);
        }
    }

    @Override
    public void resume() {
        if (state == CallStates.OnHold) {
            // Resuming lasts until the engine reports CONNECTED again.
            service.changeState(this, CallStates.Resuming);
            manager.resume(callId);
        }
    }

    @Override
    public void mute() {
        manager.setMute(callId, true);
    }

    @Override
    public void unMute() {
        manager.setMute(callId, false);
    }

    @Override
    public void sendDTMF(char digit) {
        manager.sendDtmf(callId, digit);
        // Listeners hear the digit only after it has been handed to the engine.
        service.dtmfSent(this, digit);
    }
}
