/*
 * Sends a JSON POST to the activation backend through the application's Volley queue and reports
 * the outcome as LiveData holding a DeviceActivationResult. The request is queued at once; the
 * returned LiveData gets a single value from the Volley callback through postValue. On success the
 * JSON answer is mapped onto MobileConfig keys for the caller to store; on failure the result
 * carries the backend's error text or a generic message.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult;
import com.evrizo.mobile.android.sonera.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Activates the device at the activation backend, whose address is the ActivationUrl setting.
 */
public class DeviceActivationViewModel {
    public LiveData<DeviceActivationResult> activate(String username, String phoneNumber, String msisdn, String deviceType) {
        // Same request with no password field, because putOpt skips null values.
        return activateWithPassword(username, phoneNumber, msisdn, deviceType, null);
    }

    /**
     * Posts the request; the result holds the configuration named by the answer's fields
     * (username, serverUrl, ...) or the backend's error message.
     */
    public LiveData<DeviceActivationResult> activateWithPassword(String username, String phoneNumber, String msisdn,
            String deviceType, String password) {
        MutableLiveData<DeviceActivationResult> result = new MutableLiveData<>();
        EvrizoApplication application = EvrizoApplication.getInstance();
        // A stored ActivationUrl overrides the address bundled in the resources.
        String url = MobileConfig.getInstance().getString(MobileConfig.Keys.ActivationUrl,
                application.getString(R.string.activation_url));
        JSONObject body = new JSONObject();
        try {
            body.put("username", username).put("phoneNumber", phoneNumber).put("msisdn", msisdn)
                    .put("deviceType", deviceType).putOpt("password", password);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, neither of which
            // string values can produce.
            throw new IllegalArgumentException(e);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            Map<MobileConfig.Keys, String> payload = new EnumMap<>(MobileConfig.Keys.class);
            for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
                // Lower-cases only the first letter: ServerUrl reads the field "serverUrl" and
                // AuthToken reads "authToken". Fields missing from the answer stay out of the
                // payload, so saving it leaves those stored values as they were.
                String field = Character.toLowerCase(key.name().charAt(0)) + key.name().substring(1);
                if (response.has(field)) {
                    payload.put(key, response.optString(field));
                }
            }
            result.postValue(new DeviceActivationResult(payload, null));
        }, error -> {
            String message = null;
            if (error.networkResponse != null) {
                try {
                    // Reads the "error" field of the error body; with null as the fallback, a body
                    // without that field leaves message null.
                    message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("error", null);
                } catch (JSONException e) {
                    // Not the backend's error answer; the general message is shown.
                }
            }
            // A null payload with a non-null error makes isSuccessful false.
            result.postValue(new DeviceActivationResult(null, message != null ? message : application.getString(R.string.activation_failed)));
        });
        // Volley is told not to cache this answer.
        request.setShouldCache(false);
        application.getRequestQueue().add(request);
        return result;
    }
}
