package polling;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One long poll of the event channel: its address and how long it may take.
 */
public final class PollRequest {
    public final URL url;
    public int timeoutMs;

    public PollRequest(String url, int timeoutMs) throws MalformedURLException {
        this.url = new URL(url);
        this.timeoutMs = timeoutMs;
    }
}
