/*
 * Test helper that listens on the engine's call service for state, lifecycle and conference
 * events, and turns each event into a short string in a list that tests drain with take(). The
 * constructor stores a username and a server URL before asking the application for its engine,
 * then registers itself as all three listener kinds. Tests create it as their first field so that
 * it is registered before any call starts. last keeps the most recently created call, so a test
 * can reach a call it just placed or received.
 */
package com.evrizo.engine.sdk;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

import java.util.ArrayList;
import java.util.List;

/** Records what the call service's listeners hear, one short word per event. */
public class CallEvents implements CallStateListener, CallLifecycleListener, CallConferenceListener {
    /**
     * Appended in arrival order by the listener callbacks; duration and transfer changes add
     * nothing.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only in onCallCreated and never cleared on termination.
     */
    public Call last;

    /** Configures the app, so it makes its engine, and listens to the engine's calls. */
    public CallEvents() {
        // Both values are stored before getEngine() is reached, so the engine is made for a
        // configured app.
        MobileConfig.getInstance().setString(MobileConfig.Keys.Username, "ann");
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerUrl, "http://localhost/");
        CallService service = EvrizoApplication.getInstance().getEngine().getCallService();
        service.registerCallStateListener(this);
        service.registerCallServiceListener(this);
        service.registerCallConferenceListener(this);
    }

    /** The events since the last take. */
    public List<String> take() {
        // Copies the list and then clears it, so each call returns only the events since the
        // previous call; an empty list means nothing was heard.
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    @Override
    public void onCallCreated(Call call) {
        last = call;
        events.add("created");
    }

    @Override
    public void onCallTerminated(Call call) {
        events.add("terminated");
    }

    @Override
    public void onShowIncomingCallUi(Call call) {
        events.add("show");
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        // State names are added unchanged, e.g. Call.CallStates.Ringing becomes "Ringing", and
        // that is the form the tests compare.
        events.add(state.name());
    }

    @Override
    public void onCallTransferStatusChanged(Call call, TransferStatus transferStatus) {
    }

    @Override
    public void onCallRemotePartyChanged(Call call) {
        events.add("party " + call.getRemotePartyDisplayName());
    }

    @Override
    public void onCallDurationChanged(Call call, long duration) {
    }

    @Override
    public void onCallQualityChanged(Call call, double quality) {
        events.add("quality " + quality);
    }

    @Override
    public void onCallCapabilitiesChanged(Call call) {
        events.add("capabilities");
    }

    @Override
    public void onConferenceCreated(Call call) {
        events.add("conference");
    }

    @Override
    public void onConferenceParticipantJoined(Call call, String participantId) {
        events.add("joined " + participantId);
    }

    @Override
    public void onConferenceLeave(Call call) {
        events.add("leave");
    }

    @Override
    public void onConferenceParticipantLeft(Call call, String participantId) {
        events.add("left " + participantId);
    }

    @Override
    public void onConferenceRequestFailed(Call call, CallConferenceRequest request) {
        // The request's toString is used, so a failed add appears as "failed Add" in CallsTest.
        events.add("failed " + request);
    }

    @Override
    public void onConferenceRequestSucceeded(Call call, CallConferenceRequest request, String participantId) {
        events.add("succeeded " + request);
    }
}
