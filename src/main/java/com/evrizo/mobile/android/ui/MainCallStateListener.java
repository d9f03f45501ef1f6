/*
 * Call state callbacks for the main activity. Ringing directs the volume keys to the ring stream
 * and Connected directs them to the voice-call stream. A connected call with a remote party id
 * also sets its incall flag in the contacts provider, which MainCallLifecycleListener clears on
 * termination. When a call's remote party changes, the floating overlay from ActiveCallManager is
 * rebound to that call, provided it matches the current call, or the pending call when there is no
 * current one. Transfer status changes are only logged, and duration, quality and capability
 * changes are ignored.
 */
package com.evrizo.mobile.android.ui;

import android.content.ContentValues;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.providers.ContactsProvider;

import calls.ActiveCallManager;
import logging.AppLog;

/**
 * State Listener for calls that updates the incall state in contacts when it changes.
 */
public final class MainCallStateListener implements CallStateListener {
    public final MainFragmentActivity activity;

    public MainCallStateListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallStateChanged(Call call, Call.CallStates state) {
        AppLog.log(
                Log.DEBUG,
                "MainFragmentLogs", "onCallStateChanged : " + call.getUniqueId() + " , " + state
        );

        // All other states leave both the volume stream and the contacts row as they were.
        switch (state) {
            case Ringing:
                activity.setVolumeControlStream(AudioManager.STREAM_RING);
                break;
            case Connected:
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                if (!TextUtils.isEmpty(call.getRemotePartyId())) {
                    // Update incall column in contacts content provider.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("incall", true);
                    // Same row addressing as the termination path: the remote party id is appended
                    // to CONTENT_URI, and the base URI is notified afterwards.
                    activity.getContentResolver().update(Uri.withAppendedPath(
                            ContactsProvider.CONTENT_URI,
                            call.getRemotePartyId()
                    ), contentValues, null, null);
                    activity.getContentResolver().notifyChange(ContactsProvider.CONTENT_URI, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCallTransferStatusChanged(Call call, TransferStatus transferStatus) {
        AppLog.log(
                Log.DEBUG,
                "blindtransfer", "onCallTransferStatusChanged: " + transferStatus.name()
        );
    }

    @Override
    public final void onCallRemotePartyChanged(Call call) {
        Call activeCall = VoipCallsController.getInstance().getCurrentCall();

        // With no current call, the pending call is the one compared against.
        if (activeCall == null) {
            activeCall = VoipCallsController.getInstance().pendingCall;
        }

        // Calls are matched by unique id, so a different Call object for the same call still
        // updates the overlay. With no current or pending call, nothing happens.
        if (activeCall != null && TextUtils.equals(activeCall.getUniqueId(), call.getUniqueId())) {
            ActiveCallManager activeCallManager = EvrizoApplication.getInstance().getActiveCallManager();
            CallSession floatingCallOverlay = activeCallManager.getOverlay();

            // Does nothing while the manager has no container.
            if (activeCallManager.container != null) {
                // The new call is stored even when no overlayView exists yet. bindCall runs only
                // on an existing view, but updateCall receives the new call in every case.
                floatingCallOverlay.call = call;
                if (floatingCallOverlay.overlayView != null) {
                    floatingCallOverlay.bindCall();
                }
                activeCallManager.updateCall(floatingCallOverlay.call);
            }
        }
    }

    @Override
    public final void onCallDurationChanged(Call call, long duration) {
    }

    @Override
    public final void onCallQualityChanged(Call call, double quality) {
    }

    @Override
    public final void onCallCapabilitiesChanged(Call call) {
    }
}
