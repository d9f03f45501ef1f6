/*
 * Call lifecycle callbacks for the main activity. Call creation is only logged. When a call
 * terminates, the incall flag of the remote party's row in the contacts provider is cleared and
 * observers are notified. If VoipCallsController then reports no other active calls, the default
 * volume stream is restored and onAllCallsEnded is called on the activity.
 */
package com.evrizo.mobile.android.ui;

import android.content.ContentValues;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.providers.ContactsProvider;

import logging.AppLog;

public final class MainCallLifecycleListener implements CallLifecycleListener {
    public final MainFragmentActivity activity;

    public MainCallLifecycleListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallCreated(Call call) {
        AppLog.log(
                Log.DEBUG,
                "MainFragmentLogs", "onCallCreated : " + call.getUniqueId()
        );
    }

    @Override
    public final void onCallTerminated(Call call) {
        // A call without a remote party id has no contact row to address, so it skips the provider
        // update.
        if (!TextUtils.isEmpty(call.getRemotePartyId())) {
            // Update incall column in contacts content provider.
            ContentValues contentValues = new ContentValues();
            contentValues.put("incall", false);
            // The row is addressed by appending the remote party id to CONTENT_URI as a path
            // segment. notifyChange on the base URI then alerts anything observing the whole
            // contacts list.
            activity.getContentResolver().update(Uri.withAppendedPath(
                    ContactsProvider.CONTENT_URI,
                    call.getRemotePartyId()
            ), contentValues, null, null);
            activity.getContentResolver().notifyChange(ContactsProvider.CONTENT_URI, null);
        }

        // Check if there are more active calls.
        boolean hasMoreCalls = VoipCallsController.getInstance().hasActiveCalls();

        AppLog.log(
                Log.DEBUG,
                "MainFragmentLogs", "onCallTerminated: " + call.getUniqueId() + ", hasMoreCalls : " + hasMoreCalls
        );
        if (!hasMoreCalls) {
            // Undoes the ring or voice-call stream that MainCallStateListener set, so the volume
            // keys go back to their default stream.
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

            activity.onAllCallsEnded();
        }
    }
}
