package com.evrizo.engine.sdk.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.logger.LogUtils;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallConferenceListener;
import com.evrizo.engine.sdk.CallConferenceListener.CallConferenceRequest;
import com.evrizo.engine.sdk.CallDtmfToneListener;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.telecom.VoipConnectionService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's calls. It turns what the engine's call layer reports into call states, durations
 * and conference parties, and tells the listeners. With self-managed calls on, calls go through
 * Telecom, whose connection service makes a SelfManagedVoipCallConnection for each.
 */
public class CallServiceImpl implements CallService, CallManager.Listener {
    private static final String LOG_TAG = "CallServiceImpl";

    private final Engine engine;
    private final CallManager manager;
    private final TelecomManager telecomManager;
    private final CopyOnWriteArrayList<CallImplCS> calls = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CallStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CallLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CallConferenceListener> conferenceListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CallDtmfToneListener> dtmfListeners = new CopyOnWriteArrayList<>();

    public CallServiceImpl(Context context, Engine engine, CallManager manager) {
        this.engine = engine;
        this.manager = manager;
        this.telecomManager = context.getSystemService(TelecomManager.class);
        manager.setListener(this);
    }

    @Override
    public Call getCall(String uniqueId) {
        for (CallImplCS call : calls) {
            if (call.getUniqueId().equals(uniqueId)) {
                return call;
            }
        }
        return null;
    }

    private CallImplCS byCallId(String callId) {
        for (CallImplCS call : calls) {
            if (call.getCallId().equals(callId)) {
                return call;
            }
        }
        return null;
    }

    @Override
    public List<Call> getCalls() {
        return new ArrayList<>(calls);
    }

    /** True while a call is bound to a Telecom connection. */
    public boolean isInManagedCall() {
        for (CallImplCS call : calls) {
            if (call.connection != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void placeCall(String number) {
        PhoneAccountHandle account = engine.getSelfManagedAccount();
        if (account == null) {
            announce(placeVoipCall(number));
            return;
        }
        Bundle callExtras = new Bundle();
        callExtras.putString(VoipConnectionService.EXTRA_OPERATION_ID, UUID.randomUUID().toString());
        Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras);
        telecomManager.placeCall(Uri.fromParts("tel", number, null), extras);
    }

    /** Dials at once; the call is announced by the caller. */
    public CallImplCS placeVoipCall(String number) {
        CallImplCS call = new CallImplCS(this, manager, engine.getAudioController(), manager.dial(number),
                false, Call.CallStates.Calling);
        call.remoteNumber = number;
        calls.add(call);
        return call;
    }

    /** The connection service placed the call of the operation: it is announced now. */
    public void connectionServiceCallSuccess(String opId, Call call) {
        LogUtils.i(LOG_TAG, "Operation " + opId + " placed call " + call.getUniqueId());
        announce((CallImplCS) call);
    }

    public void connectionServiceCallFailure(String opId) {
        LogUtils.e(LOG_TAG, "Operation " + opId + " could not place its call");
    }

    public void connectionServiceOnShowIncomingCallUi(String uniqueId) {
        Call call = getCall(uniqueId);
        for (CallLifecycleListener listener : lifecycleListeners) {
            listener.onShowIncomingCallUi(call);
        }
    }

    @Override
    public void mergeCalls(Call conference, Call other) {
        if (!manager.merge(conference.getCallId(), other.getCallId())) {
            for (CallConferenceListener listener : conferenceListeners) {
                listener.onConferenceRequestFailed(conference, CallConferenceRequest.Add);
            }
        }
    }

    void changeState(CallImplCS call, Call.CallStates state) {
        call.setState(state);
        for (CallStateListener listener : stateListeners) {
            listener.onCallStateChanged(call, state);
        }
    }

    private void announce(CallImplCS call) {
        for (CallLifecycleListener listener : lifecycleListeners) {
            listener.onCallCreated(call);
        }
        for (CallStateListener listener : stateListeners) {
            listener.onCallStateChanged(call, call.getCallState());
        }
    }

    /** Ends the call: it leaves the list, goes Terminated, and lifecycle listeners hear of it. */
    private void terminate(CallImplCS call) {
        calls.remove(call);
        changeState(call, Call.CallStates.Terminated);
        if (calls.isEmpty()) {
            engine.getAudioController().stopCallAudio();
        }
        for (CallLifecycleListener listener : lifecycleListeners) {
            listener.onCallTerminated(call);
        }
    }

    void dtmfSent(CallImplCS call, char digit) {
        for (CallDtmfToneListener listener : dtmfListeners) {
            listener.onDtmfTone(call, digit);
        }
    }

    // What the engine's call layer reports.

    @Override
    public void onIncomingCall(String callId, String remoteId, String name, String number) {
        CallImplCS call = new CallImplCS(this, manager, engine.getAudioController(), callId, true, Call.CallStates.Idle);
        call.remoteId = remoteId;
        call.remoteName = name;
        call.remoteNumber = number;
        calls.add(call);
        call.setState(Call.CallStates.Ringing);
        announce(call);
        PhoneAccountHandle account = engine.getSelfManagedAccount();
        if (account != null) {
            Bundle extras = new Bundle();
            extras.putString(VoipConnectionService.EXTRA_CALL_ID, call.getUniqueId());
            telecomManager.addNewIncomingCall(account, extras);
        }
    }

    @Override
    public void onCallStateChanged(String callId, CallManager.State state) {
        CallImplCS call = byCallId(callId);
        if (call == null) {
            return;
        }
        switch (state) {
            case CONNECTED:
                changeState(call, Call.CallStates.Connected);
                break;
            case HELD:
                changeState(call, Call.CallStates.OnHold);
                break;
            case ENDED:
                // An end this side did not ask for is the far end hanging up.
                if (call.getCallState() != Call.CallStates.Terminating && call.getCallState() != Call.CallStates.Declined) {
                    changeState(call, Call.CallStates.Hangup);
                }
                if (call.isConference()) {
                    for (CallConferenceListener listener : conferenceListeners) {
                        listener.onConferenceLeave(call);
                    }
                }
                terminate(call);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemotePartyChanged(String callId, String remoteId, String name, String number) {
        CallImplCS call = byCallId(callId);
        call.remoteId = remoteId;
        call.remoteName = name;
        call.remoteNumber = number;
        for (CallStateListener listener : stateListeners) {
            listener.onCallRemotePartyChanged(call);
        }
    }

    @Override
    public void onCallQuality(String callId, double quality) {
        CallImplCS call = byCallId(callId);
        for (CallStateListener listener : stateListeners) {
            listener.onCallQualityChanged(call, quality);
        }
    }

    /**
     * The other call joined the host's conference: the host becomes a conference of both parties
     * and the other call ends here, living on as a party.
     */
    @Override
    public void onParticipantJoined(String conferenceId, String callId) {
        CallImplCS host = byCallId(conferenceId);
        CallImplCS other = byCallId(callId);
        boolean created = !host.conference;
        if (created) {
            host.conference = true;
            host.participants.add(host.toParty());
        }
        CallParty party = other.toParty();
        host.participants.add(party);
        terminate(other);
        for (CallConferenceListener listener : conferenceListeners) {
            if (created) {
                listener.onConferenceCreated(host);
            }
            listener.onConferenceParticipantJoined(host, party.getId());
            listener.onConferenceRequestSucceeded(host, CallConferenceRequest.Add, party.getId());
        }
        if (created) {
            for (CallStateListener listener : stateListeners) {
                listener.onCallCapabilitiesChanged(host);
            }
        }
    }

    @Override
    public void onParticipantLeft(String conferenceId, String callId) {
        CallImplCS host = byCallId(conferenceId);
        for (CallParty party : host.participants) {
            if (callId.equals(party.getCallId())) {
                host.participants.remove(party);
                for (CallConferenceListener listener : conferenceListeners) {
                    listener.onConferenceParticipantLeft(host, party.getId());
                }
                return;
            }
        }
    }

    @Override
    public void registerCallStateListener(CallStateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    @Override
    public void unRegisterCallStateListener(CallStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void registerCallServiceListener(CallLifecycleListener listener) {
        lifecycleListeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterCallServiceListener(CallLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    @Override
    public void registerCallConferenceListener(CallConferenceListener listener) {
        conferenceListeners.addIfAbsent(listener);
    }

    @Override
    public void unRegisterCallConferenceListener(CallConferenceListener listener) {
        conferenceListeners.remove(listener);
    }

    @Override
    public void registerCallDtmfToneListener(CallDtmfToneListener listener) {
        dtmfListeners.addIfAbsent(listener);
    }

    @Override
    public void unRegisterCallDtmfToneListener(CallDtmfToneListener listener) {
        dtmfListeners.remove(listener);
    }
}
