/*
 * Tests the app's long-poll event channel against a local EventServer. It covers connecting once
 * configured, dispatching events, requests and responses to listeners, resend timing, reconnect
 * rules after drops, and the message text format. Each test calls connect(), which saves a
 * configuration pointing at the server, waits until the app has a channel with a connection id and
 * an empty queue, and then keeps that channel. await() re-checks a condition while idling the main
 * looper. calls is a synchronized list because listener callbacks write to it while the test
 * thread reads it.
 */
package com.evrizo.mobile.android.eventchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

import events.ChannelListener;
import events.MessageFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import polling.PollRequest;
import servers.EventServer;

@RunWith(RobolectricTestRunner.class)
public class EventChannelTest {
    /**
     * Each test gets a new server, and stopServer stops it after the test.
     */
    private final EventServer server = new EventServer();
    private final EvrizoApplication app = EvrizoApplication.getInstance();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<EventMessage> events = new ArrayList<>();
    private EventChannel channel;

    public EventChannelTest() throws IOException {
        // The hold value is set before connect(), so the server uses it from the first poll on.
        server.holdMs = 100;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Records what reaches it; answers requests of method ASK with a reliable response. */
    private final class Recorder implements ChannelListener {
        final boolean once;
        final String method;

        Recorder(boolean once, String method) {
            this.once = once;
            this.method = method;
            // Registers itself on the channel, so a Recorder can only be built after connect() has
            // set channel.
            channel.listeners.add(this);
        }

        public boolean removeAfterMatch() {
            // True makes the channel drop this listener after its first match, as the once
            // recorder shows.
            return once;
        }

        public void onConnected() {
            calls.add("connected");
        }

        public void onDisconnected() {
            calls.add("disconnected");
        }

        public MessageFilter getFilter() {
            // A null method matches every message; otherwise only messages with exactly that
            // method pass.
            return message -> method == null || method.equals(message.method);
        }

        public void onRequest(EventMessage request, EventMessage response) {
            // Tags the response with the request's id, so the test can count answers by the
            // Answered header. For ASK, the response is made reliable, which keeps it queued until
            // the server acks it.
            response.setHeader("Answered", request.messageId);
            if ("ASK".equals(request.method)) response.type = EventMessage.Type.RELIABLE_RESPONSE;
        }

        public void onResponse(EventMessage response) {
            // Records entries such as "once response SUBSCRIBE 200" or "event NOTE"; onEvent also
            // keeps the parsed message for later checks.
            calls.add((once ? "once " : "") + "response " + response.method + " " + response.statusCode);
        }

        public void onEvent(EventMessage event) {
            calls.add((once ? "once " : "") + "event " + event.method);
            events.add(event);
        }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 10 s, idling the main looper before each check so posted
        // work runs; otherwise the test fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    private long count(String header, String value) {
        // Counts the messages the server received whose header equals value, e.g. Response "r1 200
        // Ok".
        return server.received.stream().filter(m -> value.equals(m.headers.get(header))).count();
    }

    private void connect() throws InterruptedException {
        // Asserts that no channel exists before the configuration is saved, which is what makes
        // the app create one.
        assertNull(app.getEventChannel());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        Map<MobileConfig.Keys, String> values = new EnumMap<>(MobileConfig.Keys.class);
        values.put(MobileConfig.Keys.Username, "alice");
        values.put(MobileConfig.Keys.ServerUrl, server.url());
        values.put(MobileConfig.Keys.Ticket, "tk");
        MobileConfig.getInstance().saveConfiguration(values);
        // The channel may exist before it has a connection id. Waiting for the empty queue as well
        // lets start-up messages such as the capability publish go out before a test begins.
        await(() -> app.getEventChannel() != null && app.getEventChannel().connectionId != null);
        channel = app.getEventChannel();
        await(() -> channel.queue.isEmpty());
    }

    @Test
    public void connectsOnceConfiguredWithDeviceAndCaps() throws Exception {
        server.expires = 3600;
        connect();
        // The first poll carries the ticket and the device id, so with ANDROID_ID dev1 it reads
        // t=tk&device=dev1.
        assertEquals("t=tk&device=dev1", server.polls.get(0));
        EventServer.Message caps = server.received.get(0);
        assertEquals("PUBLISH-CAPS", caps.method);
        assertEquals("calls", caps.headers.get("Caps"));
        assertEquals("c1", channel.connectionId);
        // pollAttempt is 1 here, and expiresSeconds matches the 3600 set on the server.
        assertEquals(1, channel.pollAttempt);
        assertEquals(3600, channel.expiresSeconds);
        // Later polls use the connection id, with a timeout taken from the expiry.
        await(() -> server.polls.size() >= 3);
        assertEquals("t=tk&id=c1", server.polls.get(2));
        app.sendBroadcast(new Intent(MobileConfig.class.getName()).setPackage(app.getPackageName())
                .putExtra(MobileConfig.INITIAL_CONFIG, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(channel, app.getEventChannel());
    }

    @Test
    public void dispatchesEventsRequestsAndResponses() throws Exception {
        connect();
        Recorder all = new Recorder(false, null);
        // once accepts only NOTE and is removed after its first match; all accepts everything and
        // stays registered.
        Recorder once = new Recorder(true, "NOTE");
        server.send("c1", EventServer.message("NOTE", "t", "", "hi"));
        await(() -> calls.contains("once event NOTE"));
        assertTrue(calls.contains("event NOTE"));
        assertFalse(channel.listeners.contains(once));
        assertTrue(channel.listeners.contains(all));

        // A request from the server is answered 200 Ok, as the listeners filled it.
        server.send("c1", EventServer.message("PING", "", "Request: r1\r\n", ""));
        await(() -> count("Response", "r1 200 Ok") == 1);
        assertEquals(1, count("Answered", "r1"));

        // A reliable response removes the queued request, is acked and reaches the listeners once.
        EventMessage subscribe = EventMessage.createRequest("SUBSCRIBE", "");
        // A ConversationListener built with the request's message id is expected to take that
        // request's response and then leave; the one built with another id stays.
        ConversationListener conversation = new ConversationListener(subscribe.messageId);
        ConversationListener other = new ConversationListener("other");
        channel.listeners.add(conversation);
        channel.listeners.add(other);
        channel.enqueue(subscribe);
        await(() -> count("Ack", subscribe.messageId) == 1);
        assertFalse(channel.queue.contains(subscribe));
        assertFalse(channel.listeners.contains(conversation));
        assertTrue(channel.listeners.contains(other));
        int polls = server.polls.size();
        // Waiting for a few more polls shows that the response was not delivered a second time.
        await(() -> server.polls.size() > polls + 2);
        assertEquals(1, Collections.frequency(calls, "response SUBSCRIBE 200"));

        // Our reliable response is resent until the server's ack ends it.
        server.send("c1", EventServer.message("ASK", "", "Request: r2\r\n", ""));
        // The wait ends only when exactly one R-Response for r2 has been counted and the queue is
        // empty.
        await(() -> count("R-Response", "r2 200 Ok") == 1 && channel.queue.isEmpty());
    }

    @Test
    public void resendsRequestsAtMostEvery15Seconds() throws Exception {
        connect();
        EventMessage ping = EventMessage.createRequest("PING", "");
        EventMessage note = new EventMessage();
        note.type = EventMessage.Type.EVENT;
        note.method = "NOTE";
        // The request and the event are queued together. The event goes out once and leaves the
        // queue, while the request stays queued awaiting its response.
        channel.enqueue(ping);
        channel.enqueue(note);
        await(() -> count("Request", ping.messageId) == 1);
        int polls = server.polls.size();
        // The request is not sent again across three more polls.
        await(() -> server.polls.size() > polls + 3);
        assertEquals(1, count("Request", ping.messageId));
        assertEquals(1, server.received.stream().filter(m -> "NOTE".equals(m.method)).count());
        assertEquals(Collections.singletonList(ping), new ArrayList<>(channel.queue));
        // Setting lastSent 16 s back, past the 15 s limit, makes the channel send the request a
        // second time.
        ping.lastSent = new Date(System.currentTimeMillis() - 16000);
        await(() -> count("Request", ping.messageId) == 2);
    }

    @Test
    public void goneReconnectsWithinTheFailureWindowAndSocketErrorsPause() throws Exception {
        connect();
        // Filters on a method no message has, so it records only connected and disconnected.
        new Recorder(false, "none");
        server.drop("c1");
        // Dropping c1 makes the channel count one failure and reconnect, getting c2.
        await(() -> "c2".equals(channel.connectionId));
        assertEquals(1, channel.failureCount);
        // The reconnect poll uses the device query again rather than an id; skip(1) passes over
        // the first connection's poll.
        assertEquals("t=tk&device=dev1", server.polls.stream().filter(p -> !p.contains("id=")).skip(1)
                .findFirst().get());

        // An older connection's 410 changes nothing.
        PollRequest old = new PollRequest(server.url() + EventServer.PATH + "?t=tk&id=c1", 5000);
        // A poll for the old id c1 is sent by hand. Once it leaves pendingRequests, the connection
        // id and the failure count are unchanged.
        channel.pendingRequests.add(old);
        channel.sendRequest(old, "");
        await(() -> !channel.pendingRequests.contains(old));
        assertEquals("c2", channel.connectionId);
        assertEquals(1, channel.failureCount);

        // Past the limit within the window: counters reset, no reconnect.
        channel.failureCount = 10;
        server.drop("c2");
        await(() -> channel.connectionId == null);
        assertEquals(0, channel.failureCount);
        assertTrue(channel.pendingRequests.isEmpty());

        // After the window: counters reset and it reconnects.
        channel.reconnect();
        await(() -> "c3".equals(channel.connectionId));
        channel.failureCount = 5;
        // A first failure 20 s ago lies outside the failure window, so the next drop resets the
        // count to 0 and the channel reconnects as c4.
        channel.firstFailureTime = System.currentTimeMillis() - 20000;
        server.drop("c3");
        await(() -> "c4".equals(channel.connectionId));
        assertEquals(0, channel.failureCount);

        // With the server stopped, polls fail; the channel pauses, and the last thing listeners
        // hear is disconnected.
        server.stop();
        await(() -> channel.paused);
        assertEquals("disconnected", calls.get(calls.size() - 1));
    }

    @Test
    public void writesAndParsesTheSameText() throws Exception {
        connect();
        new Recorder(false, null);
        EventMessage chat = new EventMessage();
        chat.type = EventMessage.Type.EVENT;
        chat.method = "CHAT";
        // The From value has a quoted display name, an angle-bracketed URI and parameters for
        // getAddressHeader to split. The Subject value holds a colon, so reading it back shows
        // that only the first separator splits name from value.
        chat.setHeader("From", "\"Ann Lee\" <sip:ann@example.org>;conversation-party-tag=t1;x=y");
        chat.setHeader("Subject", "a: b");
        chat.body = "héllo ✓";
        EventMessage bare = new EventMessage();
        bare.type = EventMessage.Type.EVENT;
        bare.method = "BARE";
        bare.topic = "room1";
        // The start line is the method and the body length in UTF-8 bytes: h 1, é 2, llo 3, space
        // 1, ✓ 3, total 10, followed by CRLF and the headers.
        assertTrue(chat.toString().startsWith("CHAT 10\r\nFrom: "));
        // Both messages arrive in one send, so the parser is expected to split them using the body
        // lengths.
        server.send("c1", chat.toString() + bare.toString());
        await(() -> events.size() == 2);
        EventMessage got = events.get(0);
        // A message written without a topic reads back with an empty topic, and one written
        // without a body reads back with an empty body.
        assertEquals("", got.topic);
        assertEquals("héllo ✓", got.body);
        assertEquals("a: b", got.headers.get("Subject"));
        EventMessage.AddressHeader from = got.getAddressHeader("From");
        assertEquals("Ann Lee", from.getDisplayName());
        assertEquals("sip:ann@example.org", from.getUri());
        assertEquals("t1", from.getConversationPartyTag());
        assertEquals("BARE", events.get(1).method);
        assertEquals("room1", events.get(1).topic);
        assertEquals("", events.get(1).body);
    }
}
