/*
 * Sends a JSON body through Volley and parses the reply as a JSONObject, adding an Authorization
 * header whenever a token is stored.
 */
package network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrizo.mobile.android.ServerSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the backend that carries the configured auth token as a bearer token.
 */
public class JsonApiRequest extends JsonObjectRequest {
    public JsonApiRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's base Request returns an empty immutable map, so the headers are copied before
        // the token is added.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        String token = ServerSettings.getAuthToken();
        // A null or empty token sends no Authorization header at all rather than a bare "Bearer ".
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
