package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A Volley string request that sends the given text as its body, with the content type set in
 * contentType.
 */
public class DataChannelRequest extends StringRequest {
    public String contentType;
    private final String body;

    public DataChannelRequest(int method, String url, String body, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return contentType != null ? contentType : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        return body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
    }
}
