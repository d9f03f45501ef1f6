/*
 * Stand-in for the backend's calls API, which has the exchange call the user back (the exchange is
 * not rebuilt). POST /api/calls/current/<domain>/<userId>/<answerPlace>/<number> with the auth
 * token as bearer token: it records "<domain>/<userId>/<answerPlace>/<number>" in callbacks and
 * answers 200 with a JSON body; a wrong token gets 401, a malformed path 404.
 */
package servers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallsApiServer extends LoopbackServer {
    public static final String PATH = "/api/calls/current/";

    public String token = "calls-token";
    public final List<String> callbacks = new CopyOnWriteArrayList<>();

    public CallsApiServer() throws IOException {
        this(new LoopbackServer());
    }

    public CallsApiServer(LoopbackServer host) {
        super(host);
        server.createContext(PATH, exchange -> {
            String callback = exchange.getRequestURI().getPath().substring(PATH.length());
            String[] parts = callback.split("/");
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
            } else if (parts.length != 4 || callback.contains("//")) {
                respond(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            } else {
                callbacks.add(callback);
                respond(exchange, 200, "application/json", "{\"state\":\"calling\",\"number\":\"" + parts[3] + "\"}");
            }
        });
    }
}
