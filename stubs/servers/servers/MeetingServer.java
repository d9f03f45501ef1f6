/*
 * Stand-in for the company backend's meeting service: "join audio" requests,
 * POST /api/meetings/<domain>/<userId>/<eventId>/join-audio. It records each join and answers with
 * a JSON object naming the event and the user that the bridge dials.
 */
package servers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingServer extends LoopbackServer {
    /** The joins received, as "<domain>/<userId>/<eventId>". */
    public final List<String> joins = new CopyOnWriteArrayList<>();

    public MeetingServer() throws IOException {
        this(new LoopbackServer());
    }

    public MeetingServer(LoopbackServer host) {
        super(host);
        server.createContext("/api/meetings/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (!"POST".equals(exchange.getRequestMethod()) || parts.length != 7 || !"join-audio".equals(parts[6])) {
                respond(exchange, 404, "text/plain", "");
                return;
            }
            joins.add(parts[3] + "/" + parts[4] + "/" + parts[5]);
            respond(exchange, 200, "application/json",
                    "{\"eventId\":\"" + parts[5] + "\",\"dialing\":\"" + parts[4] + "@" + parts[3] + "\"}");
        });
    }
}
