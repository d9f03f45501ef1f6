package network;

import com.android.volley.DefaultRetryPolicy;

/**
 * Volley's retry policy with a fixed initial timeout, number of retries and backoff.
 */
public class FixedRetryPolicy extends DefaultRetryPolicy {
    public FixedRetryPolicy(int timeoutMs, int retries, float backoff) {
        super(timeoutMs, retries, backoff);
    }
}
