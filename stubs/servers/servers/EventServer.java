/*
 * Stand-in for the company's event-channel server: a long-poll server on 127.0.0.1 that speaks the
 * channel's text format ("<method> <body bytes>[ <topic>]", header lines, a blank line, the body).
 * A poll with a device and no connection id opens a connection, answered CONNECTED with the new id
 * as topic and an Expires header. PUBLISH-CAPS gets a Response, SUBSCRIBE a reliable R-Response that
 * goes out again on each poll until the client acks it, and an R-Response from the client is acked.
 * Every message that clients send is kept in received. Messages queued with send() go out on the
 * connection's next poll, which is held until there is one or holdMs has passed. A poll with an
 * unknown connection id gets 410 Gone.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EventServer extends LoopbackServer {
    public static final String PATH = "/eventchannel";
    private static final String CONTENT_TYPE = "application/x-evrizo-data-channel; charset=UTF-8";

    public int expires = 1800;
    public long holdMs = 20000;
    /** The query strings of the polls, in order. */
    public final List<String> polls = new CopyOnWriteArrayList<>();
    /** Every message that clients sent, in order. */
    public final List<Message> received = new CopyOnWriteArrayList<>();

    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public static final class Message {
        public final String method;
        public final String topic;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body;

        Message(String method, String topic) {
            this.method = method;
            this.topic = topic;
        }
    }

    private static final class Connection {
        final List<String> outbox = new ArrayList<>();
        final Map<String, String> reliable = new LinkedHashMap<>();
    }

    public EventServer() throws IOException {
        this(new LoopbackServer());
    }

    public EventServer(LoopbackServer host) {
        super(host);
        server.createContext(PATH, this::poll);
    }

    /** Queues a message in the channel's text format; it goes out on the connection's next poll. */
    public void send(String connectionId, String message) {
        Connection connection = connections.get(connectionId);
        synchronized (connection) {
            connection.outbox.add(message);
            connection.notifyAll();
        }
    }

    /** Forgets the connection, so its polls get 410 Gone. */
    public void drop(String connectionId) {
        Connection connection = connections.remove(connectionId);
        synchronized (connection) {
            connection.notifyAll();
        }
    }

    public static String message(String method, String topic, String headers, String body) {
        return method + " " + body.getBytes(StandardCharsets.UTF_8).length + (topic.isEmpty() ? "" : " " + topic)
                + "\r\n" + headers + "\r\n" + body;
    }

    private void poll(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        polls.add(query);
        Map<String, String> params = new LinkedHashMap<>();
        for (String param : (query == null ? "" : query).split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0) params.put(param.substring(0, eq), param.substring(eq + 1));
        }
        List<Message> messages;
        try {
            messages = parse(body(exchange).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            respond(exchange, 400, "text/plain", "Malformed message");
            return;
        }
        String id = params.get("id");
        String reply = "";
        if (id == null) {
            if (params.get("device") == null) {
                respond(exchange, 400, "text/plain", "No device");
                return;
            }
            id = "c" + lastId.incrementAndGet();
            connections.put(id, new Connection());
            reply = message("CONNECTED", id, "Expires: " + expires + "\r\n", "");
        }
        Connection connection = connections.get(id);
        if (connection == null) {
            respond(exchange, 410, "text/plain", "Gone");
            return;
        }
        synchronized (connection) {
            for (Message message : messages) {
                received.add(message);
                handle(connection, message);
            }
            long end = System.currentTimeMillis() + holdMs;
            try {
                while (reply.isEmpty() && connection.outbox.isEmpty() && connections.get(id) == connection
                        && System.currentTimeMillis() < end) {
                    connection.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (connections.get(id) != connection) {
                respond(exchange, 410, "text/plain", "Gone");
                return;
            }
            Set<String> out = new LinkedHashSet<>(connection.outbox);
            out.addAll(connection.reliable.values());
            connection.outbox.clear();
            reply += String.join("", out);
        }
        respond(exchange, 200, CONTENT_TYPE, reply);
    }

    private static void handle(Connection connection, Message message) {
        String request = message.headers.get("Request");
        String reliableResponse = message.headers.get("R-Response");
        if (request != null && "PUBLISH-CAPS".equals(message.method)) {
            connection.outbox.add(message(message.method, "", "Response: " + request + " 200 Ok\r\n", ""));
        } else if (request != null && "SUBSCRIBE".equals(message.method)) {
            String response = message(message.method, "", "R-Response: " + request + " 200 Ok\r\n", "");
            connection.reliable.put(request, response);
            connection.outbox.add(response);
        } else if (message.headers.containsKey("Ack")) {
            connection.reliable.remove(message.headers.get("Ack"));
        } else if (reliableResponse != null) {
            String responseId = reliableResponse.split(" ")[0];
            connection.outbox.add(message(message.method, "", "Ack: " + responseId + "\r\n", ""));
        }
    }

    private static List<Message> parse(byte[] data) {
        List<Message> messages = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            int end = lineEnd(data, pos);
            String[] command = new String(data, pos, end - pos, StandardCharsets.UTF_8).trim().split(" ", 3);
            Message message = new Message(command[0], command.length > 2 ? command[2].trim() : "");
            pos = end + 1;
            for (String line; !(line = new String(data, pos, (end = lineEnd(data, pos)) - pos,
                    StandardCharsets.UTF_8).trim()).isEmpty(); pos = end + 1) {
                int colon = line.indexOf(':');
                message.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            pos = end + 1;
            int length = Integer.parseInt(command[1]);
            message.body = new String(data, pos, length, StandardCharsets.UTF_8);
            pos += length;
            messages.add(message);
        }
        return messages;
    }

    private static int lineEnd(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == '\n') return i;
        }
        throw new IllegalArgumentException("Message not complete");
    }
}
