/*
 * Error callback for a Volley request that receives the VolleyError and takes no action on it.
 */
package com.evrizo.mobile.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CallbackErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(final VolleyError error) {
    }
}
