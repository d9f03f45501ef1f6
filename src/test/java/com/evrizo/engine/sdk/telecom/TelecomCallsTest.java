/*
 * Tests the self-managed path, where the engine runs calls through Android Telecom by way of
 * SelfManagedVoipCallConnection. The constructor grants the phone permissions before CallEvents
 * configures the app and the engine is fetched, so the engine starts with self-managed calls on.
 * Placing or ringing a call then goes through the Telecom shadow, and a call is created only once
 * Telecom allows its connection. The tests check that connection states follow engine call states,
 * that hold, audio and disconnect requests reach the far end, and that a dialled address yields
 * either a real call or a DummyCall.
 */
package com.evrizo.engine.sdk.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallEvents;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.telecom.impl.DummyCall;
import com.evrizo.mobile.android.EvrizoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Self-managed calls: the phone permission is held, so the engine runs its calls through Telecom. */
@RunWith(RobolectricTestRunner.class)
public class TelecomCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallEvents events;
    private final Engine engine;
    private final CallManager far;
    private final ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));

    public TelecomCallsTest() {
        // The grant comes before events is built, and building events is what makes the engine, so
        // the engine sees the permissions when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        events = new CallEvents();
        engine = EvrizoApplication.getInstance().getEngine();
        far = CallManager.current();
    }

    @Test
    public void outgoingCallRunsThroughItsConnection() {
        // Exactly one self-managed phone account is registered.
        assertEquals(1, telecom.getSelfManagedPhoneAccounts().size());
        engine.getCallService().placeCall("555");
        // Placing the call only hands it to Telecom, so no event arrives yet.
        assertTrue(events.take().isEmpty());
        SelfManagedVoipCallConnection connection =
                (SelfManagedVoipCallConnection) telecom.allowOutgoingCall(telecom.getOnlyOutgoingCall());
        CallManager.Line line = far.line(connection.getCall().getCallId());
        assertEquals("555", line.number);
        assertEquals(Connection.STATE_DIALING, connection.getState());
        assertEquals(Arrays.asList("created", "Calling"), events.take());
        // isInManagedCall is true once a connection carries a call.
        assertTrue(engine.isInManagedCall());

        far.remoteAnswer(line.id);
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
        // Hold and unhold requests from Telecom reach the far end's line, and the connection state
        // follows: HOLDING, then ACTIVE.
        connection.onHold();
        assertEquals(CallManager.State.HELD, line.state);
        assertEquals(Connection.STATE_HOLDING, connection.getState());
        connection.onUnhold();
        assertEquals(Connection.STATE_ACTIVE, connection.getState());

        List<CallAudioState> heard = new ArrayList<>();
        connection.registerAudioStateChangeListener(heard::add);
        // A muted audio state mutes the line. After self-managed mode is switched off, an unmuted
        // state leaves the line muted, yet the registered audio listener still hears both states.
        connection.onCallAudioStateChanged(new CallAudioState(true, CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_EARPIECE));
        assertTrue(line.muted);
        engine.useSelfManagedConnectionService(false);
        connection.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_EARPIECE));
        assertTrue(line.muted);
        assertEquals(2, heard.size());

        // A disconnect request ends the line, sets a LOCAL cause and destroys the connection.
        connection.onDisconnect();
        assertEquals(CallManager.State.ENDED, line.state);
        assertEquals(DisconnectCause.LOCAL, connection.getDisconnectCause().getCode());
        assertTrue(shadowOf(connection).isDestroyed());
    }

    @Test
    public void dialledAddressesAndTheStateSwitch() {
        // A sip URI is dialled as its full text, and the given display name is kept as the caller
        // name.
        SelfManagedVoipCallConnection sip = new SelfManagedVoipCallConnection(engine, Uri.parse("sip:bob@example.org"), "Bob", "op1");
        assertEquals("sip:bob@example.org", far.line(sip.getCall().getCallId()).number);
        assertEquals("Bob", sip.getCallerDisplayName());
        assertEquals(Arrays.asList("created", "Calling"), events.take());

        // A mailto address starts no engine call: the connection gets a DummyCall, no event is
        // heard, and the service still holds only the sip call.
        SelfManagedVoipCallConnection mail = new SelfManagedVoipCallConnection(engine, Uri.parse("mailto:bob@example.org"), null, "op2");
        assertTrue(mail.getCall() instanceof DummyCall);
        assertTrue(events.take().isEmpty());
        assertEquals(1, engine.getCallService().getCalls().size());

        // The arrays are paired by index: states[i] is expected to give causes[i]. For example,
        // Failed gives ERROR, and both Hangup and Terminated give LOCAL; only Terminated also
        // destroys the connection.
        Call.CallStates[] states = {Call.CallStates.Busy, Call.CallStates.Rejected, Call.CallStates.Failed,
                Call.CallStates.Hangup, Call.CallStates.Terminated};
        int[] causes = {DisconnectCause.BUSY, DisconnectCause.REJECTED, DisconnectCause.ERROR,
                DisconnectCause.LOCAL, DisconnectCause.LOCAL};
        for (int i = 0; i < states.length; i++) {
            SelfManagedVoipCallConnection connection = new SelfManagedVoipCallConnection(engine, Uri.parse("mailto:x"), null, "op");
            connection.onCallStateChanged(connection.getCall(), states[i]);
            assertEquals(Connection.STATE_DISCONNECTED, connection.getState());
            assertEquals(causes[i], connection.getDisconnectCause().getCode());
            assertEquals(states[i] == Call.CallStates.Terminated, shadowOf(connection).isDestroyed());
        }
        // Each of these states puts the connection on hold. A later Busy from a different call
        // object is ignored, so the state stays HOLDING.
        for (Call.CallStates held : new Call.CallStates[]{Call.CallStates.OnHold, Call.CallStates.RemoteHold, Call.CallStates.BlindTransferring}) {
            SelfManagedVoipCallConnection connection = new SelfManagedVoipCallConnection(engine, Uri.parse("mailto:x"), null, "op");
            connection.onCallStateChanged(connection.getCall(), held);
            assertEquals(Connection.STATE_HOLDING, connection.getState());
            connection.onCallStateChanged(new DummyCall(), Call.CallStates.Busy);
            assertEquals(Connection.STATE_HOLDING, connection.getState());
        }
    }

    @Test
    public void incomingCallsRingAnswerAndReject() {
        // An incoming ring also goes through Telecom. Allowing it creates a ringing connection
        // that carries the far end's display name.
        far.ring("42", "Ann", "555");
        SelfManagedVoipCallConnection connection =
                (SelfManagedVoipCallConnection) telecom.allowIncomingCall(telecom.getOnlyIncomingCall());
        assertEquals(Connection.STATE_RINGING, connection.getState());
        assertEquals("Ann", connection.getCallerDisplayName());
        // onShowIncomingCallUi is what produces the show event, after created and Ringing.
        connection.onShowIncomingCallUi();
        assertEquals(Arrays.asList("created", "Ringing", "show"), events.take());
        connection.onAnswer();
        assertEquals(CallManager.State.CONNECTED, far.line(connection.getCall().getCallId()).state);
        assertEquals(Connection.STATE_ACTIVE, connection.getState());

        // With no display name given, the caller name falls back to the number.
        far.ring(null, null, "556");
        SelfManagedVoipCallConnection second =
                (SelfManagedVoipCallConnection) telecom.allowIncomingCall(telecom.getLastIncomingCall());
        assertEquals("556", second.getCallerDisplayName());
        // Drains the second call's ringing events, so the next take() holds only the rejection's
        // events.
        events.take();
        // Rejecting yields Declined and then Terminated, ends the far end's line and disconnects
        // the connection.
        second.onReject();
        assertEquals(Arrays.asList("Declined", "Terminated", "terminated"), events.take());
        assertEquals(CallManager.State.ENDED, far.line(second.getCall().getCallId()).state);
        assertEquals(Connection.STATE_DISCONNECTED, second.getState());
    }
}
