/*
 * Represents one self-managed VoIP call inside Android Telecom and drives its Telecom state from
 * SDK call state events. The outgoing constructor places a call from a tel: or sip: URI and
 * reports success or failure to the call service under an operation id. The incoming constructor
 * wraps an existing call by unique id and starts it ringing. Both link the call to this
 * connection, register for state events and replay the current state. Mute changes are mirrored
 * onto the call during managed calls, and Terminated unregisters and destroys the connection.
 */
package com.evrizo.engine.sdk.telecom;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.engine.logger.LogUtils;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.impl.CallImplCS;
import com.evrizo.engine.sdk.impl.CallServiceImpl;

import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.O)
public class SelfManagedVoipCallConnection extends CallConnection implements CallStateListener {

    private static final String LOG_TAG = "SelfManagedVoipCallConnection";

    /**
     * Lets other code follow Telecom audio route and mute changes; it fires after the mute
     * mirroring in onCallAudioStateChanged.
     */
    public interface AudioStateChangeListener {
        void onAudioStateChanged(CallAudioState audioState);
    }

    /**
     * Holds the name given at setup; when it is non-empty, updateCallInfoData uses it instead of
     * the remote party's name.
     */
    private String mDisplayName = null;
    private final CopyOnWriteArrayList<AudioStateChangeListener> mAudioStateChangeListeners =
            new CopyOnWriteArrayList<AudioStateChangeListener>();

    /**
     * Assigned first in both constructors, so it is already set when setCurrentCallState triggers
     * state handling during construction.
     */
    private final Engine mEngine;

    public SelfManagedVoipCallConnection(Engine engine, Uri remoteParty, String displayName, String callOpUUID) {
        LogUtils.d(LOG_TAG, "Ctor - remoteParty: " + remoteParty + ", displayName: " + displayName + ", callOpUUID: " + callOpUUID);
        mEngine = engine;

        // Set self managed connection property to true
        setConnectionProperties(getConnectionProperties() | PROPERTY_SELF_MANAGED);

        // Support voice call only
        setVideoState(VideoProfile.STATE_AUDIO_ONLY);

        // Dial the requested remote party
        Uri dialNumber;
        // The scheme check is case-insensitive: tel:+15551234 dials +15551234, a sip: URI is
        // passed through whole, and a URI with no scheme or any other scheme fails at once.
        if ((remoteParty.getScheme() != null) && (TextUtils.equals(remoteParty.getScheme().toLowerCase(), "tel"))) {
            // tel: uri - simply extract the dialed number
            dialNumber = Uri.parse(remoteParty.getSchemeSpecificPart());
        } else if ((remoteParty.getScheme() != null) && (TextUtils.equals(remoteParty.getScheme().toLowerCase(), "sip"))) {
            // Simply pass the SIP URI onto the dialer function
            dialNumber = remoteParty;
        } else {
            // Unknown uri scheme for dialing
            LogUtils.e(LOG_TAG, "Cannot place call, unsupported URI scheme in remoteParty: " + remoteParty);
            ((CallServiceImpl)engine.getCallService()).connectionServiceCallFailure(callOpUUID);
            // Returning here leaves the DummyCall in place and registers no call state listener;
            // the failure is reported only through the operation id.
            return;
        }

        try {
            // Assumes the engine's call service is a CallServiceImpl that returns a CallImplCS;
            // any exception while placing or linking the call lands in the catch below.
            CallImplCS call = ((CallServiceImpl)engine.getCallService()).placeVoipCall(dialNumber.toString());
            // The call service sends state events for its calls to this listener; events for other
            // calls are filtered out in onCallStateChanged.
            engine.getCallService().registerCallStateListener(this);
            call.setCallConnection(this);
            call.setAudioController(engine.getAudioController());
            setCall(call);
            // Must follow setCall, because onCallStateChanged ignores any call whose unique id
            // differs from getCall(); it pushes the call's present state into Telecom, so Calling,
            // for example, sets dialing and turns off ringback.
            setCurrentCallState();

            // Only a non-empty name is stored; otherwise updateCallInfoData falls back to the
            // remote party's name.
            if ((displayName != null) && (!displayName.isEmpty())) {
                mDisplayName = displayName;
                setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);
            }
            // Set the audio mode to VOIP on this connection
            setAudioModeIsVoip(true);

            // Report success to the connectionService
            ((CallServiceImpl)engine.getCallService()).connectionServiceCallSuccess(callOpUUID, call);
        } catch (Exception e) {
            // Failure is reported under the same operation id as success would be; this
            // connection's own Telecom state is not changed here.
            LogUtils.w(LOG_TAG, "Exception when trying to place call: ", Log.getStackTraceString(e));
            ((CallServiceImpl)engine.getCallService()).connectionServiceCallFailure(callOpUUID);
            LogUtils.w(LOG_TAG, "Exception when trying to place call: ", Log.getStackTraceString(e));
            return;
        }
    }

    /**
     * Incoming call. An exception here is logged, and the connection ends with an error.
     */
    public SelfManagedVoipCallConnection(Engine engine, String callUniqueId) {
        LogUtils.d(LOG_TAG, "Ctor - callUniqueId: " + callUniqueId);
        mEngine = engine;

        // Set self managed connection property to true
        setConnectionProperties(getConnectionProperties() | PROPERTY_SELF_MANAGED);

        // Any failure, such as a null call or one that is not a CallImplCS, ends in the catch,
        // which disconnects with ERROR and destroys the connection.
        try {
            // Retrieve the call
            final Call call = engine.getCallService().getCall(callUniqueId);
            LogUtils.d(LOG_TAG, "setting registerCallStateListener on id : "+ call.getUniqueId() +
                    " , hashCode : " +call.hashCode());
            engine.getCallService().registerCallStateListener(this);
            ((CallImplCS)call).setCallConnection(this);
            ((CallImplCS)call).setAudioController(engine.getAudioController());
            setCall(call);
            // Syncs Telecom to the call's present state; the setRinging below then overrides it,
            // so after a successful setup the connection starts out ringing.
            setCurrentCallState();

            String displayName;
            // Falls back to the number only when the name is null; an empty name is chosen and
            // then skipped by the check below, leaving no caller name set.
            if (call.getRemotePartyDisplayName() != null) {
                displayName = call.getRemotePartyDisplayName();
            } else {
                displayName = call.getRemotePartyDisplayNumber();
            }
            if ((displayName != null) && (!displayName.isEmpty())) {
                mDisplayName = displayName;
                setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);
            }
            // Set the audio mode to VOIP on this connection
            setAudioModeIsVoip(true);

            // Set initial state of connection to ringing
            setRinging();

        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "Exception when trying to process incoming call: ", Log.getStackTraceString(e));
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroy();
        }
    }

    /**
     * Replays the call's current state through the same switch that handles live events, so setup
     * and later updates map states identically.
     */
    private void setCurrentCallState() {
        onCallStateChanged(getCall(), getCall().getCallState());
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        super.onCallAudioStateChanged(state);

        // While in a managed call, mirror the Telecom mute state onto the call
        if (mEngine != null) {
            if (mEngine.isInManagedCall()) {
                if (state.isMuted()) {
                    getCall().mute();
                } else {
                    getCall().unMute();
                }
            }
        }

        // Notify audio state change
        for (AudioStateChangeListener audioStateChangeListener : mAudioStateChangeListeners) {
            audioStateChangeListener.onAudioStateChanged(state);
        }
    }

    /**
     * Capability, duration, quality, remote-party and transfer events are ignored; only state
     * changes drive this connection.
     */
    @Override
    public void onCallCapabilitiesChanged(Call call) {

    }

    @Override
    public void onCallDurationChanged(Call call, long duration) {

    }

    @Override
    public void onCallQualityChanged(Call call, double quality) {

    }

    @Override
    public void onCallRemotePartyChanged(Call call) {

    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates callState) {
        LogUtils.d(LOG_TAG, "onCallStateChanged to state " + callState + " for call " + call.getUniqueId());

        // The listener is registered with the call service, not the call, so events for other
        // calls arrive here too and are dropped by unique id.
        if (!TextUtils.equals(call.getUniqueId(), getCall().getUniqueId())) {
            return;
        }

        switch (callState) {
            case Idle:
                // Idle is shown as dialing, like the outgoing states below.
                setDialing();
                break;
            case Calling:
            case CallingWithEarlyMedia:
                setDialing();
                // Don't play the remote ringing tone
                setRingbackRequested(false);
                // Refreshes the caller name and the tel: address from the call each time these
                // states arrive.
                updateCallInfoData();
                break;
            case Ringing:
                setRinging();
                updateCallInfoData();
                break;
            case Busy:
                // Busy, Rejected and Failed disconnect with matching causes but, unlike
                // Terminated, keep the listener registered and do not destroy the connection.
                setDisconnected(new DisconnectCause(DisconnectCause.BUSY));
                break;
            case Rejected:
                setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
                break;
            case Failed:
                setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                break;
            case Connected:
            case Resuming:
                setActive();
                setAudioModeIsVoip(true);
                break;
            case OnHold:
            case RemoteHold:
                // These held states leave VoIP audio mode. BlindTransferring holds without changing
                // audio mode.
                setOnHold();
                setAudioModeIsVoip(false);
                break;
            case Hangup:
                // Hangup reports a LOCAL disconnect only; unregistering and destroying wait for
                // Terminated.
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                break;
            case BlindTransferring:
                setOnHold();
                break;
            case Terminated:
                // Terminated is the only state that unregisters and destroys; unregistering first
                // stops later events from reaching a destroyed connection.
                mEngine.getCallService().unRegisterCallStateListener(this);
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                destroy();
                break;

            default:
                // States not listed, such as Connecting, leave the Telecom state unchanged.
                break;
        }
    }

    @Override
    public void onCallTransferStatusChanged(Call call, TransferStatus transferStatus) {

    }

    @Override
    public void onReject(String replyMessage) {
        // This reject variant declines the call just as plain reject does; the reply message is
        // only logged.
        LogUtils.i(LOG_TAG, "onReject for call " + call.getUniqueId() + " with message " + replyMessage);
        super.onReject(replyMessage);
        getCall().decline();
    }

    @Override
    public void onShowIncomingCallUi() {
        super.onShowIncomingCallUi();
        LogUtils.d(LOG_TAG, "onShowIncomingCallUi for call: " + getCall().getUniqueId() +
                " , CallState : " + getCall().getCallState() +
                ", SIP call id: " + getCall().getCallId());
        // UI is requested only for an incoming call in Ringing, Idle or Connecting; in any other
        // state, such as Connected, nothing is reported.
        boolean isCallStateReadyForUi = false;
        if (getCall().isIncoming()) {
            // Make sure call is incoming and in one the following states
            if ((getCall().getCallState() == Call.CallStates.Ringing) ||
                    (getCall().getCallState() == Call.CallStates.Idle) ||
                    (getCall().getCallState() == Call.CallStates.Connecting)) {
                isCallStateReadyForUi = true;
            }
        }

        if ((getCall() != null) && isCallStateReadyForUi) {
            ((CallServiceImpl)mEngine.getCallService()).connectionServiceOnShowIncomingCallUi(getCall().getUniqueId());
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    @Override
    public void onSilence() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Connection#onSilence only exists from API level 29
            super.onSilence();
        }

        LogUtils.d(LOG_TAG, "onSilence()");
        // Stops the sound played through the engine's audio controller; the connection state is
        // left unchanged.
        mEngine.getAudioController().stopSound();
    }

    public void registerAudioStateChangeListener(AudioStateChangeListener audioStateChangeListener) {
        // Ignoring duplicates keeps a listener from being notified twice for each audio change.
        if (!mAudioStateChangeListeners.contains(audioStateChangeListener)) {
            mAudioStateChangeListeners.add(audioStateChangeListener);
        }
    }

    public void unregisterAudioStateChangeListener(AudioStateChangeListener audioStateChangeListener) {
        mAudioStateChangeListeners.remove(audioStateChangeListener);
    }

    public void updateCallInfoData() {
        LogUtils.d(LOG_TAG, "updating call data");
        // Prefer the stored display name over the remote party's one
        if ((mDisplayName == null) || (mDisplayName.isEmpty())) {
            // With no stored name the remote party's name is used, and that name may itself be
            // null.
            setCallerDisplayName(getCall().getRemotePartyDisplayName(), TelecomManager.PRESENTATION_ALLOWED);
        } else {
            setCallerDisplayName(mDisplayName, TelecomManager.PRESENTATION_ALLOWED);
        }
        // The address is always rebuilt as a tel: URI from the displayed number, so 1234 becomes
        // tel:1234, even for a call placed to a sip: URI.
        setAddress(Uri.parse("tel:" + getCall().getRemotePartyDisplayNumber()), TelecomManager.PRESENTATION_ALLOWED);
    }
}
