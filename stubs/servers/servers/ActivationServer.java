/*
 * Stand-in for the device activation backend (sign-in is not rebuilt): it knows the accounts it is
 * started with and answers a known username with its phone number, or its password, with a
 * configuration whose server URL is serverUrl. Anything else gets an error message.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ActivationServer extends LoopbackServer {
    /** username to {phone number, password} */
    public final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** The server URL that a configuration points the app at; this server's own by default. */
    public String serverUrl = url();

    /** Starts with the accounts alice (+46701234567, secret1) and bob (+46709876543, secret2). */
    public ActivationServer() throws IOException {
        accounts.put("alice", new String[]{"+46701234567", "secret1"});
        accounts.put("bob", new String[]{"+46709876543", "secret2"});
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(body(exchange));
            String username = request.optString("username");
            String[] account = accounts.get(username);
            String password = request.optString("password", null);
            if (account == null || (password == null ? !account[0].equals(request.optString("phoneNumber")) : !account[1].equals(password))) {
                respond(exchange, 403, "application/json", new JSONObject().put("error",
                        password == null ? "Unknown username or phone number" : "Wrong username or password").toString());
                return;
            }
            JSONObject configuration = new JSONObject()
                    .put("username", username)
                    .put("serverUrl", serverUrl)
                    .put("domain", URI.create(serverUrl).getHost())
                    .put("userId", String.valueOf(new ArrayList<>(accounts.keySet()).indexOf(username) + 1))
                    .put("authToken", UUID.randomUUID().toString())
                    .put("ticket", UUID.randomUUID().toString())
                    .put("answerPlace", account[0]);
            respond(exchange, 200, "application/json", configuration.toString());
        } catch (JSONException e) {
            respond(exchange, 400, "application/json", "{\"error\":\"Bad request\"}");
        }
    }
}
