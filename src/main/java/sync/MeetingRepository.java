/*
 * Builds the join-audio request from the stored server settings and queues it on the application's
 * Volley queue; the answer or the error reaches the caller's listeners. One instance is kept for
 * the most recent application object passed in.
 */
package sync;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ServerSettings;

/**
 * The backend's meeting requests, sent through the app's one request queue.
 */
public final class MeetingRepository {
    private static MeetingRepository instance;

    private final EvrizoApplication application;

    private MeetingRepository(EvrizoApplication application) {
        this.application = application;
    }

    /**
     * Replaces the cached instance when called with a different application object, so requests
     * always go to the queue of the application last passed in; synchronized so two threads cannot
     * each create one.
     */
    public static synchronized MeetingRepository getInstance(EvrizoApplication application) {
        if (instance == null || instance.application != application) {
            instance = new MeetingRepository(application);
        }
        return instance;
    }

    /**
     * Asks the backend to join the configured user to the audio of the event's meeting:
     * POST <server>/api/meetings/<domain>/<userId>/<eventId>/join-audio.
     */
    public void joinAudio(String eventId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // appendPath percent-encodes each segment, so an eventId holding a slash stays one
        // segment: "a/b" is sent as "a%2Fb".
        String url = Uri.parse(ServerSettings.getServerUrl() + "/api/meetings/").buildUpon()
                .appendPath(ServerSettings.getDomain())
                .appendPath(ServerSettings.getUserId())
                .appendPath(eventId)
                .appendPath("join-audio")
                .build().toString();
        application.getRequestQueue().add(new StringRequest(Request.Method.POST, url, listener, errorListener));
    }
}
