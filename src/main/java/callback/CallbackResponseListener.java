/*
 * Hands a successful Volley JSON response on to the session and ignores its body. The session then
 * broadcasts CALLBACK_SUCCESS with state true.
 */
package callback;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Reports an accepted callback request to the session.
 */
public class CallbackResponseListener implements Response.Listener<JSONObject> {
    private final CallbackSession session;

    public CallbackResponseListener(CallbackSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(JSONObject response) {
        session.onSuccess();
    }
}
