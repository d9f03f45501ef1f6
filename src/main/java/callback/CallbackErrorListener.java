package callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import logging.AppLog;

/**
 * Reports a failed callback request to the session, which then calls the number directly.
 */
public class CallbackErrorListener implements Response.ErrorListener {
    private final CallbackSession session;

    public CallbackErrorListener(CallbackSession session) {
        this.session = session;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.error("CallbackSession", "Callback request failed", error);
        session.onFailure();
    }
}
