/*
 * Stand-in for the voicemail callback URL, which has the exchange call the user back about a
 * voicemail (the exchange is not rebuilt). POST <url()>/voicemail/<anything> with the ticket as
 * query parameter t: it records the query in callbacks and answers 200 with a JSON body; a wrong
 * ticket gets 403.
 */
package servers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicemailCallbackServer extends LoopbackServer {
    public String ticket = "voicemail-ticket";
    public final List<String> callbacks = new CopyOnWriteArrayList<>();

    public VoicemailCallbackServer() throws IOException {
        server.createContext("/voicemail/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query == null || !("&" + query + "&").contains("&t=" + ticket + "&")) {
                respond(exchange, 403, "application/json", "{\"error\":\"bad ticket\"}");
            } else {
                callbacks.add(query);
                respond(exchange, 200, "application/json", "{\"state\":\"calling\"}");
            }
        });
    }
}
