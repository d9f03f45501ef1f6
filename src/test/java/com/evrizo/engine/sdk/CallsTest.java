/*
 * Drives whole call flows through the engine's call service, with CallManager.current() acting as
 * the far end. Each flow checks both the events CallEvents hears and what VoipCallsController
 * reports. The CallEvents field comes first, so it configures the app and registers the listeners
 * before the service field fetches the same engine. After each step a test calls take(), so the
 * comparison covers exactly the events that step caused, in order.
 */
package com.evrizo.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ToneGenerator;
import android.os.Looper;

import com.evrizo.engine.CallManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Calls through the engine SDK alone (self-managed calls off), the stand-in playing the far end. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Field initializers run top to bottom, so the listeners are registered before the service,
     * far-end and controller fields are read.
     */
    private final CallEvents events = new CallEvents();
    private final CallService service = EvrizoApplication.getInstance().getEngine().getCallService();
    private final CallManager far = CallManager.current();
    private final VoipCallsController calls = VoipCallsController.getInstance();

    @Test
    public void incomingCallRingsConnectsAndEnds() {
        assertEquals(NetworkListener.NetworkConnectionState.Mobile,
                EvrizoApplication.getInstance().getEngine().getNetworkService().getConnectionState());
        assertEquals(EvrizoApplication.getInstance().getFilesDir(), far.userPath);
        // ring returns the id the far end uses for this line in later calls. The display name is
        // left null here, so the controller shows the number until the party change below.
        String line = far.ring("42", null, "555");
        Call call = events.last;
        assertEquals(Arrays.asList("created", "Ringing"), events.take());
        assertTrue(call.isIncoming() && call.isPending() && calls.isRinging(call));
        assertSame(call, calls.pendingCall);
        assertEquals("555", calls.getDisplayName(call));
        assertNull(calls.getCurrentCall());

        call.answer();
        assertEquals(Arrays.asList("Connected"), events.take());
        assertSame(call, calls.getCurrentCall());
        // Advancing the main looper by three seconds is what brings getDuration to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, call.getDuration());
        far.changeRemoteParty(line, "42", "Ann", "555");
        far.reportQuality(line, 0.5);
        assertEquals(Arrays.asList("party Ann", "quality 0.5"), events.take());
        assertEquals("Ann", calls.getDisplayName(call));

        // After both the controller's HANGUP action and call.hangup(), the events hold a single
        // Terminating, Terminated, terminated sequence, and the far end's line is ENDED.
        calls.performAction(call, VoipCallsController.CallAction.HANGUP);
        call.hangup();
        assertEquals(Arrays.asList("Terminating", "Terminated", "terminated"), events.take());
        assertEquals(CallManager.State.ENDED, far.line(line).state);
        assertTrue(calls.getCalls().isEmpty());
        assertNull(calls.pendingCall);
    }

    @Test
    public void outgoingCallHoldsMutesSendsDigitsAndIsHungUpRemotely() {
        service.placeCall("555");
        Call call = events.last;
        // For an outgoing call, the call id doubles as the far end's line id.
        CallManager.Line line = far.line(call.getCallId());
        assertEquals("555", line.number);
        far.remoteAnswer(line.id);
        assertEquals(Arrays.asList("created", "Calling", "Connected"), events.take());

        call.hold();
        assertEquals(Arrays.asList("Holding", "OnHold"), events.take());
        assertEquals(CallManager.State.HELD, line.state);
        // While held, the call is swappable and counts as any-active and as connected, but not as
        // the active call.
        assertTrue(calls.isSwappable(call));
        assertNull(calls.getActiveCall());
        assertSame(call, calls.getAnyActiveCall());
        assertEquals(Arrays.asList(call.getUniqueId()), calls.getConnectedCallsIDs());
        call.resume();
        assertEquals(Arrays.asList("Resuming", "Connected"), events.take());
        assertEquals(CallManager.State.CONNECTED, line.state);

        call.mute();
        assertTrue(line.muted);
        call.unMute();
        assertFalse(line.muted);
        // Registering DefaultDtmfToneGenerator makes each sent digit play a local tone. The last
        // two tones played are checked as DTMF 1 and the pound tone for '#'.
        service.registerCallDtmfToneListener(new DefaultDtmfToneGenerator());
        call.sendDTMF('1');
        call.sendDTMF('#');
        assertEquals("1#", line.dtmf.toString());
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        assertEquals(ToneGenerator.TONE_DTMF_1, tones.get(tones.size() - 2).type());
        assertEquals(ToneGenerator.TONE_DTMF_P, tones.get(tones.size() - 1).type());

        // A hangup from the far end yields Hangup, where a local hangup yields Terminating.
        far.remoteHangup(line.id);
        assertEquals(Arrays.asList("Hangup", "Terminated", "terminated"), events.take());
    }

    @Test
    public void mergingTwoCallsMakesAConference() {
        // The first call is answered and held before the second is placed, so two calls exist when
        // they are merged.
        far.ring("42", "Ann", "555");
        Call first = events.last;
        first.answer();
        first.hold();
        service.placeCall("556");
        Call second = events.last;
        far.remoteAnswer(second.getCallId());
        assertTrue(calls.hasMultipleCalls());
        // Drains the setup events, so the next take() holds only the merge's events.
        events.take();

        // The merge ends the second call as a separate call (Terminated, terminated) and adds it
        // to the first. Then come conference, joined with the second call's id, a successful Add
        // request and a capabilities change.
        service.mergeCalls(first, second);
        String secondId = second.getCallId();
        assertEquals(Arrays.asList("Terminated", "terminated", "conference", "joined " + secondId,
                "succeeded Add", "capabilities"), events.take());
        assertTrue(first.isConference());
        assertEquals(Arrays.asList(first), calls.getCalls());
        List<CallParty> parties = first.getParticipants();
        assertEquals("Ann", parties.get(0).getDisplayName());
        assertEquals("556", parties.get(1).getNumber());
        assertTrue(first.canResume());

        // A far-end hangup of a participant only removes that participant; the conference call
        // stays.
        far.remoteHangup(secondId);
        assertEquals(Arrays.asList("left " + secondId), events.take());
        assertEquals(1, first.getParticipants().size());
        // Merging a call with itself is expected to fail, and it is reported as a failed Add
        // request.
        service.mergeCalls(first, first);
        assertEquals(Arrays.asList("failed Add"), events.take());

        first.hangup();
        // Hanging up a conference emits leave between Terminating and Terminated.
        assertEquals(Arrays.asList("Terminating", "leave", "Terminated", "terminated"), events.take());
    }
}
