/*
 * Logs each successful Volley JSON response at debug level under the same tag as the voicemail
 * callback activity.
 */
package com.evrizo.mobile.android.ui;

import com.android.volley.Response;

import logging.AppLog;

import org.json.JSONObject;

public final class CallbackResponseListener implements Response.Listener<JSONObject> {
    @Override
    public final void onResponse(final JSONObject response) {
        AppLog.debug("CallbackCallActivity", "onResponse : " + response);
    }
}
