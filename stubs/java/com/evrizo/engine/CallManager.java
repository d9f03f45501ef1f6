/*
 * Stand-in for the native SIP engine's call layer. The real engine signals over the network; this
 * one plays the far end of each call itself. The SDK asks for calls through the first group of
 * methods and hears of every change through its Listener. A driver (a test, the start) plays the
 * remote parties through the second group: ringing the app, answering, hanging up, changing the
 * remote party, reporting call quality and the outcome of a transfer. Events are delivered at once, on the caller's thread.
 */
package com.evrizo.engine;

import java.util.HashMap;
import java.util.Map;

public class CallManager {
    public enum State { CALLING, RINGING, CONNECTED, HELD, ENDED }

    /** The engine's callbacks to the SDK. */
    public interface Listener {
        void onIncomingCall(String callId, String remoteId, String name, String number);

        void onCallStateChanged(String callId, State state);

        void onRemotePartyChanged(String callId, String remoteId, String name, String number);

        void onCallQuality(String callId, double quality);

        void onParticipantJoined(String conferenceId, String callId);

        void onParticipantLeft(String conferenceId, String callId);

        void onTransferResult(String callId, boolean succeeded);
    }

    /** One call as the engine holds it, readable by a driver. */
    public static class Line {
        public final String id;
        public String remoteId;
        public String name;
        public String number;
        public State state;
        public boolean muted;
        /** The line whose conference this one joined, or null. */
        public String conference;
        public final StringBuilder dtmf = new StringBuilder();

        Line(String id, State state) {
            this.id = id;
            this.state = state;
        }
    }

    private static CallManager current;

    private final Map<String, Line> lines = new HashMap<>();
    private Listener listener;
    private int next;

    /** The directory where the engine keeps its files, from the app's path strategy. */
    public final java.io.File userPath;

    public CallManager(PathStrategy pathStrategy) {
        userPath = new java.io.File(pathStrategy.getUserPath());
        userPath.mkdirs();
        current = this;
    }

    /** The engine made last: the driver's handle on the far end. */
    public static CallManager current() {
        return current;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Line add(State state, String remoteId, String name, String number) {
        Line line = new Line(++next + "@engine", state);
        line.remoteId = remoteId;
        line.name = name;
        line.number = number;
        lines.put(line.id, line);
        return line;
    }

    /** Moves a line in state from to state to and tells the SDK; any other line is left alone. */
    private void move(String id, State from, State to) {
        Line line = lines.get(id);
        if (line != null && line.state == from) {
            line.state = to;
            listener.onCallStateChanged(id, to);
        }
    }

    // The SDK's requests.

    public String dial(String uri) {
        return add(State.CALLING, null, null, uri).id;
    }

    public void answer(String id) {
        move(id, State.RINGING, State.CONNECTED);
    }

    public void hold(String id) {
        move(id, State.CONNECTED, State.HELD);
    }

    public void resume(String id) {
        move(id, State.HELD, State.CONNECTED);
    }

    /** Ends the line, and the lines that joined its conference. Also rejects a ringing line. */
    public void hangup(String id) {
        Line line = lines.get(id);
        if (line == null || line.state == State.ENDED) {
            return;
        }
        for (Line member : lines.values()) {
            if (id.equals(member.conference)) {
                member.state = State.ENDED;
            }
        }
        line.state = State.ENDED;
        listener.onCallStateChanged(id, State.ENDED);
    }

    public void setMute(String id, boolean muted) {
        lines.get(id).muted = muted;
    }

    public void sendDtmf(String id, char digit) {
        lines.get(id).dtmf.append(digit);
    }

    /** Bridges an established line into the host's conference; false when either can't join. */
    public boolean merge(String hostId, String otherId) {
        Line host = lines.get(hostId);
        Line other = lines.get(otherId);
        if (host == null || other == null || host == other || host.conference != null
                || !established(host) || !established(other)) {
            return false;
        }
        other.conference = hostId;
        listener.onParticipantJoined(hostId, otherId);
        return true;
    }

    private static boolean established(Line line) {
        return line.state == State.CONNECTED || line.state == State.HELD;
    }

    // The far end, played by a driver.

    /** Rings the app with a call from the remote party; returns the new line's id. */
    public String ring(String remoteId, String name, String number) {
        Line line = add(State.RINGING, remoteId, name, number);
        listener.onIncomingCall(line.id, remoteId, name, number);
        return line.id;
    }

    public void remoteAnswer(String id) {
        move(id, State.CALLING, State.CONNECTED);
    }

    /** The remote party hangs up; one in a conference just leaves it. */
    public void remoteHangup(String id) {
        Line line = lines.get(id);
        if (line.conference != null && line.state != State.ENDED) {
            line.state = State.ENDED;
            listener.onParticipantLeft(line.conference, id);
        } else {
            hangup(id);
        }
    }

    public void changeRemoteParty(String id, String remoteId, String name, String number) {
        Line line = lines.get(id);
        line.remoteId = remoteId;
        line.name = name;
        line.number = number;
        listener.onRemotePartyChanged(id, remoteId, name, number);
    }

    /** Reports the line's quality, from 0 (unusable) to 1 (perfect). */
    public void reportQuality(String id, double quality) {
        listener.onCallQuality(id, quality);
    }

    /** The exchange reports how a blind transfer of the line went; a transferred line ends here. */
    public void transferResult(String id, boolean succeeded) {
        listener.onTransferResult(id, succeeded);
        if (succeeded) {
            hangup(id);
        }
    }

    public Line line(String id) {
        return lines.get(id);
    }
}
